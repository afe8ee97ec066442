#!/usr/bin/env python3
"""Writes pom.xml's compiler excludes: every first-commit source file under src/main/java but those
named in the given list file (one path relative to src/main/java a line). Files added since the
first commit are always built. Used while the first commit's files join the build."""
import glob, os, re, subprocess, sys
keep = set(l.strip() for l in open(sys.argv[1]) if l.strip())
root = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[0]
first = subprocess.run(['git', 'ls-tree', '-r', '--name-only', root, 'src/main/java'], capture_output=True, text=True).stdout.split()
allf = sorted(os.path.relpath(f, 'src/main/java') for f in first if f.endswith('.java') and os.path.exists(f))
ex = [f for f in allf if f not in keep]
pom = open('pom.xml').read()
block = '\n'.join('            <exclude>%s</exclude>' % f for f in ex)
pom = re.sub(r'(<excludes>\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + block + m.group(3), pom, flags=re.S)
pom = pom.replace('<!--EXCLUDES-->', block)
open('pom.xml', 'w').write(pom)
print(len(ex), 'excluded')
