#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and values/ids.xml from the first commit's R files.

The code reads many resources by raw number (@ViewMapping(2130903055), getString(2131492936)).
public.xml pins the number the R files give to each resource of that name that src/main/res
defines, so aapt's R keeps those numbers. ids.xml declares every id the R files name.
Run it again after adding resources.
"""
import os, re

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JAVA = os.path.join(ROOT, 'src/main/java')
RES = os.path.join(ROOT, 'src/main/res')
R_FILES = {
    'com/tortatix/veltavo/R.java': None,
    'com/tortatix/veltavo/R$string.java': 'string',
    'com/tortatix/veltavo/R$drawable.java': 'drawable',
    'veltavo/tortatix/com/customview/R.java': None,
}


def given():
    ids = {}
    for path, fixed in R_FILES.items():
        kind = fixed
        for line in open(os.path.join(JAVA, path), encoding='utf-8'):
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
            m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
            if m:
                ids.setdefault((kind, m.group(1)), int(m.group(2), 0))
    return ids


def defined():
    have = set()
    for folder in os.listdir(RES):
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(RES, folder)):
            path = os.path.join(RES, folder, name)
            if kind != 'values':
                have.add((kind, name.split('.')[0]))
            elif name not in ('public.xml', 'ids.xml'):
                text = open(path, encoding='utf-8').read()
                for tag, typ, res in re.findall(r'<(\w+)(?:\s+type="(\w+)")?\s+name="([^"]+)"', text):
                    if tag == 'item' and typ:
                        tag = typ
                    elif tag in ('string-array', 'integer-array'):
                        tag = 'array'
                    have.add((tag, res.replace('.', '_')))
                    if tag == 'style':
                        have.add(('style-name', res))
    return have


def main():
    ids = given()
    have = defined()
    styles = {n.replace('.', '_'): n for k, n in have if k == 'style-name'}
    names = sorted(n for k, n in ids if k == 'id')
    with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines('    <item type="id" name="%s"/>\n' % n for n in names)
        out.write('</resources>\n')
    have.update(('id', n) for n in names)
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]):
            if (kind, name) in have:
                out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, styles.get(name, name), value))
        out.write('</resources>\n')


if __name__ == '__main__':
    main()
