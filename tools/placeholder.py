#!/usr/bin/env python3
"""Writes a placeholder image: one solid rectangle, as a small PNG.
  tools/placeholder.py PATH.png RRGGBB [WIDTH HEIGHT]   (default 48 x 48; AARRGGBB for alpha)
"""
import struct, sys, zlib

path, color = sys.argv[1], sys.argv[2]
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
argb = int(color, 16) | (0 if len(color) == 8 else 0xff000000)
pixel = struct.pack('>BBBB', (argb >> 16) & 255, (argb >> 8) & 255, argb & 255, argb >> 24)
raw = b''.join(b'\0' + pixel * w for _ in range(h))


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)


with open(path, 'wb') as out:
    out.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
              + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
