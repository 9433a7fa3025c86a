#!/usr/bin/env python3
"""Writes a placeholder image: one solid rectangle, as a small PNG.
  tools/placeholder.py PATH.png RRGGBB [WIDTH HEIGHT [WORD]]   (default 48 x 48; AARRGGBB for alpha)
A WORD is written on it as large as fits, in black or white, whichever reads on the colour, by
ImageMagick's convert with DejaVu Sans Condensed Bold (Debian's fonts-dejavu-core).
"""
import struct, subprocess, sys, zlib

path, color = sys.argv[1], sys.argv[2]
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
argb = int(color, 16) | (0 if len(color) == 8 else 0xff000000)
pixel = struct.pack('>BBBB', (argb >> 16) & 255, (argb >> 8) & 255, argb & 255, argb >> 24)
if len(sys.argv) > 5:
    ink = 'black' if ((argb >> 16) & 255) * 299 + ((argb >> 8) & 255) * 587 + (argb & 255) * 114 > 150000 else 'white'
    sys.exit(subprocess.call(['convert', '-background', '#%06x%02x' % (argb & 0xffffff, argb >> 24), '-fill', ink, '-font',
                              '/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf', '-gravity', 'center', '-size',
                              '%dx%d' % (w - 2, h - 4), 'caption:' + sys.argv[5].replace('@', '\\@'), '-extent', '%dx%d' % (w, h),
                              '-depth', '8', '-strip', path]))
raw = b''.join(b'\0' + pixel * w for _ in range(h))


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)


with open(path, 'wb') as out:
    out.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
              + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
