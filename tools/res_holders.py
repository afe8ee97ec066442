#!/usr/bin/env python3
"""Keeps the resource-holder classes and the plain value resources in step with the code.

The code reads its resource ids through holder classes (app.ui.ids.ViewIds.x, res.ids.StringRes.y,
ConstRes, IconRes, ...) and through R classes. For every file that the build compiles this script
 1. writes each holder class that the first commit lacks, with one field per member the code reads,
    set to the R id of the resource it names;
 2. adds the resources that need no hand work when nothing under src/main/res defines them yet:
    ids (values/ids_gen.xml), colours (values/colors_gen.xml, a colour per name) and drawables
    (a small solid PNG per name, drawable/*.png);
 3. lists the layouts, menus, strings and arrays that are still missing: those are written by hand.
Run from the project root after adding files to the build: python3 tools/res_holders.py
"""
import hashlib, os, re, struct, sys, zlib, glob

SRC = 'src/main/java'
RES = 'src/main/res'
APP_R = 'pl.cysavo.pda.android.online.R'
# holder simple name -> resource type
TYPES = {'ViewIds': 'id', 'StringRes': 'string', 'StringIds': 'string', 'LayoutRes': 'layout',
         'ConstRes': 'layout', 'DrawableIds': 'drawable', 'DrawableRes': 'drawable', 'IconRes': 'drawable',
         'IconIds': 'drawable', 'ColorRes': 'color', 'ColorIds': 'color', 'MenuRes': 'menu', 'MenuIds': 'menu',
         'MiscIds': 'menu', 'R_menu': 'menu', 'ArrayRes': 'array', 'ArrayIds': 'array', 'AttrIds': 'attr',
         'DimenIds': 'dimen', 'StyleIds': 'style', 'Styleable': 'styleable'}
FILE_TYPES = ('layout', 'drawable', 'menu')


def res_name(rtype, field):
    """Resource files need lower-case names: camelCase fields become snake_case file names."""
    if rtype in FILE_TYPES:
        return re.sub(r'(?<=[a-z0-9])([A-Z])', r'_\1', field).lower()
    return field


def build_files():
    pom = open('pom.xml').read()
    excluded = set(re.findall(r'<exclude>([^<]+)</exclude>', pom))
    files = []
    for root in (SRC, 'stubs/java'):
        for f in glob.glob(root + '/**/*.java', recursive=True) + glob.glob(root + '/**/*.kt', recursive=True):
            if os.path.relpath(f, root) not in excluded:
                files.append(f)
    return files


def defined_resources():
    have = set()
    for f in glob.glob(RES + '/values*/*.xml'):
        if f.endswith('_gen.xml'):
            continue
        for t, n in re.findall(r'<(\w+(?:-array)?)\s+name="([^"]+)"', open(f).read()):
            if t == 'item':
                continue
            t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(t, t)
            have.add((t, n))
        for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', open(f).read()):
            have.add((t, n))
        for t, n in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', open(f).read()):
            have.add((n, t))
    for d in glob.glob(RES + '/*'):
        t = os.path.basename(d).split('-')[0]
        if t == 'values':
            continue
        for f in glob.glob(d + '/*'):
            have.add((t, os.path.basename(f).split('.')[0]))
    for f in glob.glob(RES + '/**/*.xml', recursive=True):
        if f.endswith('_gen.xml'):
            continue
        for n in re.findall(r'@\+id/(\w+)', open(f).read()):
            have.add(('id', n))
    return have


def main():
    refs = {}      # holder fqn -> set(fields)
    rrefs = set()  # (type, name) read through an R class
    for f in build_files():
        text = open(f).read()
        pkg = (re.findall(r'^package\s+([\w.]+)', text, re.M) or [''])[0]
        imports = dict((fq.split('.')[-1], fq) for fq in re.findall(r'^import\s+([\w.]+)\s*;?\s*$', text, re.M))
        for holder in TYPES:
            for field in re.findall(r'(?<![\w.])' + holder + r'\.(\w+)', text):
                fq = imports.get(holder, pkg + '.' + holder)
                refs.setdefault(fq, set()).add(field)
        if re.search(r'^import\s+[\w.]+\.R;', text, re.M) or pkg == APP_R.rsplit('.', 1)[0]:
            for t, n in re.findall(r'(?<![\w.])R\.(\w+)\.(\w+)', text):
                rrefs.add((t, n))
    have = defined_resources()
    need = set(rrefs)
    for f in glob.glob(RES + '/**/*.xml', recursive=True):
        for n in re.findall(r'@drawable/(\w+)', open(f).read()):
            need.add(('drawable', n))
    written = []
    for fq, fields in sorted(refs.items()):
        path = os.path.join(SRC, fq.replace('.', '/') + '.java')
        simple = fq.split('.')[-1]
        rtype = TYPES[simple]
        if os.path.exists(path) and 'kept by tools/res_holders.py' not in open(path).read():
            existing = open(path).read()
            missing = [x for x in sorted(fields) if not re.search(r'\b' + x + r'\b', existing)]
            if missing:
                print('%s (first commit) lacks: %s' % (fq, ' '.join(missing)))
            for x in fields:
                if re.search(r'\b%s\s*=\s*R\.' % x, existing):
                    need.add((rtype, res_name(rtype, x)))
            continue
        lines = ['package %s;' % fq.rsplit('.', 1)[0], '',
                 'import %s;' % APP_R, '',
                 '/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */',
                 'public final class %s {' % simple]
        for x in sorted(fields):
            if rtype == 'styleable':
                continue
            r = APP_R if 'R' in fields else 'R'  # a field named R hides the R class
            lines.append('    public static final int %s = %s.%s.%s;' % (x, r, rtype, res_name(rtype, x)))
            need.add((rtype, res_name(rtype, x)))
        lines += ['', '    private %s() {' % simple, '    }', '}', '']
        os.makedirs(os.path.dirname(path), exist_ok=True)
        new = '\n'.join(lines)
        if not os.path.exists(path) or open(path).read() != new:
            open(path, 'w').write(new)
            written.append(fq)
    # plain resources that need no hand work
    ids = sorted(n for t, n in need if t == 'id' and ('id', n) not in have)
    gen_ids = [n for n in ids]
    write_values('ids_gen.xml', ['    <item type="id" name="%s" />' % n for n in sorted(set(gen_ids))])
    cols = sorted(set(n for t, n in need if t == 'color' and ('color', n) not in have))
    write_values('colors_gen.xml', ['    <color name="%s">%s</color>' % (n, colour(n)) for n in cols])
    for t, n in sorted(need):
        if t == 'drawable' and (t, n) not in have:
            os.makedirs(RES + '/drawable', exist_ok=True)
            png(RES + '/drawable/%s.png' % n, n)
    todo = sorted((t, n) for t, n in need if t in ('layout', 'menu', 'string', 'array', 'attr', 'dimen', 'style', 'styleable', 'transition', 'xml') and (t, n) not in have)
    for t, n in todo:
        print('missing %s/%s' % (t, n))
    print('holders written: %d' % len(written))


def write_values(name, entries):
    path = RES + '/values/' + name
    if not entries:
        if os.path.exists(path):
            os.remove(path)
        return
    os.makedirs(RES + '/values', exist_ok=True)
    text = '<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/res_holders.py -->\n<resources>\n' + '\n'.join(entries) + '\n</resources>\n'
    open(path, 'w').write(text)


def colour(name):
    h = hashlib.md5(name.encode()).digest()
    return '#%02X%02X%02X' % (40 + h[0] % 160, 40 + h[1] % 160, 40 + h[2] % 160)


def png(path, name, size=24):
    """A small solid square or circle in a colour of its own (placeholder art)."""
    h = hashlib.md5(name.encode()).digest()
    rgb = bytes((40 + h[0] % 160, 40 + h[1] % 160, 40 + h[2] % 160))
    circle = h[3] % 2 == 0
    rows = []
    for y in range(size):
        row = b'\x00'
        for x in range(size):
            inside = not circle or (x - size / 2 + .5) ** 2 + (y - size / 2 + .5) ** 2 <= (size / 2) ** 2
            row += rgb + (b'\xff' if inside else b'\x00')
        rows.append(row)
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows))) + chunk(b'IEND', b''))
    open(path, 'wb').write(data)


if __name__ == '__main__':
    main()
