#!/usr/bin/env python3
"""Relocate class references inside compiled .class files (run by aar-res.sh).

Usage: relocate.py OLD=NEW [OLD=NEW ...] -- FILE.class ...
Rewrites every UTF8 constant of each class's constant pool, replacing the
internal-name prefixes OLD by NEW (e.g. android/support/v4/view/=androidx/core/view/),
so a library built on the support library links against androidx.
"""
import struct
import sys


def relocate(data, pairs):
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    pos, i = 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            for old, new in pairs:
                s = s.replace(old, new)
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            pos += 3 + n
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 16: 2, 19: 2, 20: 2,
                    9: 4, 10: 4, 11: 4, 12: 4, 17: 4, 18: 4, 15: 3}[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    return bytes(out + data[pos:])


def main(args):
    sep = args.index('--')
    pairs = [tuple(a.encode().split(b'=', 1)) for a in args[:sep]]
    for name in args[sep + 1:]:
        with open(name, 'rb') as f:
            data = f.read()
        new = relocate(data, pairs)
        if new != data:
            with open(name, 'wb') as f:
                f.write(new)


if __name__ == '__main__':
    main(sys.argv[1:])
