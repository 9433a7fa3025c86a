#!/usr/bin/env python3
"""Rewrites the pom's list of sources not yet in the build.

A '?' in a pattern stands for the '$' of split inner-class files (Maven reads '$$' as '$').
Compiles every source under src/main/java (with stubs/android and aapt's R) and leaves out each
file that fails, again and again, until the rest compiles. Run `mvn generate-sources` first.
  tools/excludes.py           rewrite the list
  tools/excludes.py --check   print the errors of the files that are left out, and change nothing
"""
import glob, os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, 'pom.xml')
MARK = '<!-- not yet in the build -->'
JAVA = 'src/main/java/'


def classpath():
    out = os.path.join(ROOT, 'target/cp.txt')
    subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + out,
                    '-Dmdep.includeScope=compile'], cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    jars = [j for j in open(out).read().strip().split(':') if 'robolectric/android-all' in j or
            not re.search(r'/(junit|hamcrest|robolectric|guava|ow2|jspecify|errorprone|j2objc|auto)/', j)]
    return ':'.join(jars + glob.glob(os.path.join(ROOT, 'target/aar/*/classes.jar'))
                    + glob.glob(os.path.join(ROOT, 'target/aar/support/*/classes.jar')))


def compile_errors(files, cp):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.txt') as lst:
        lst.write('\n'.join(files))
        lst.flush()
        r = subprocess.run(['javac', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '--release', '17',
                            '-Xmaxerrs', '100000', '-d', out, '-cp', cp, '@' + lst.name],
                           cwd=ROOT, capture_output=True, text=True)
    errs = {}
    for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)$', r.stdout + r.stderr, re.M):
        errs.setdefault(os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT), []).append(m.group(2) + ': ' + m.group(3))
    if r.returncode and not errs:
        sys.exit(r.stdout + r.stderr)
    return errs


def main():
    pom = open(POM).read()
    head, rest = pom.split(MARK)
    tail = rest[rest.index('</excludes>'):]
    fixed = [f.replace('?', '$') for f in re.findall(r'<exclude>(.*?)</exclude>', head)]
    left_out = re.findall(r'<exclude>(.*?)</exclude>', rest[:rest.index('</excludes>')])
    cp = classpath()
    extra = sorted(glob.glob('stubs/android/**/*.java', root_dir=ROOT, recursive=True) +
                   glob.glob('target/generated-sources/r/**/*.java', root_dir=ROOT, recursive=True))
    every = sorted(os.path.relpath(p, ROOT) for p in glob.glob(os.path.join(ROOT, JAVA, '**/*.java'), recursive=True))
    every = [p for p in every if p[len(JAVA):] not in fixed]
    if '--check' in sys.argv:
        errs = compile_errors(every + extra, cp)
        for f in sorted(errs):
            print(f, *errs[f][:5], sep='\n    ')
        return
    out = set()
    while True:
        errs = compile_errors([p for p in every if p not in out] + extra, cp)
        bad = set(errs) - out
        if not errs:
            break
        if not bad <= set(every):
            sys.exit('errors outside src/main/java: %s' % sorted(bad - set(every)))
        out |= bad
    lines = ''.join('\n                        <exclude>%s</exclude>' % p[len(JAVA):].replace('$', '?') for p in sorted(out))
    open(POM, 'w').write(head + MARK + lines + '\n                    ' + tail)
    print('%d of %d sources left out (was %d)' % (len(out), len(every), len(left_out)))


if __name__ == '__main__':
    main()
