#!/usr/bin/env python3
"""Android steps that Maven lacks, run by pom.xml in generate-sources.

1. Unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (test AARs into target/test-classes)
   and its res/ for aapt2.
2. Makes R.java for the app and every library package, and target/resources.ap_ for Robolectric, with
   Debian's aapt2 against /usr/share/android-framework-res/framework-res.apk.
3. Copies src/main/java, less the files listed in pom.xml's <excluded.sources>, to target/build-src, which
   both compilers read.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
base, excluded = sys.argv[1], sys.argv[2]
target = os.path.join(base, 'target')
work = os.path.join(target, 'android')
os.makedirs(work, exist_ok=True)


def stamp_ok(name, key):
    path = os.path.join(work, name + '.stamp')
    if os.path.exists(path + '.classes') and open(path).read() == key:
        return True, path
    return False, path


def unpack_aars(folder, classes):
    """Returns [(compiled res zip, package)] for the AARs in folder."""
    out = []
    if not os.path.isdir(folder):
        return out
    aars = sorted(f for f in os.listdir(folder) if f.endswith('.aar'))
    ok, stamp = stamp_ok(os.path.basename(folder), '\n'.join(aars))
    listing = []
    for aar in aars:
        name = aar[:-4]
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package\s*=\s*"([^"]+)"', manifest).group(1)
            has_r = 'R.txt' in z.namelist() and z.read('R.txt').strip()
            res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
            flat = os.path.join(work, 'res-' + name + '.zip')
            if not ok:
                for entry in z.namelist():
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        with zipfile.ZipFile(z.open(entry)) as jar:
                            for member in jar.namelist():
                                if member.endswith('.class') or member.endswith('.kotlin_module'):
                                    jar.extract(member, classes)
                                    listing.append(member)
                if res:
                    resdir = os.path.join(work, 'aar-' + name)
                    shutil.rmtree(resdir, ignore_errors=True)
                    for n in res:
                        z.extract(n, resdir)
                    subprocess.run(['aapt2', 'compile', '--dir', os.path.join(resdir, 'res'), '-o', flat], check=True)
            if res:
                out.append((flat, package if has_r else None))
    if not ok:
        open(stamp + '.classes', 'w').write('\n'.join(listing))
    open(stamp, 'w').write('\n'.join(aars))
    # Classes compiled from the app in an earlier build go, so that nothing resolves against a stale class.
    kept = set(open(stamp + '.classes').read().split('\n'))
    for root, _, files in os.walk(classes):
        for f in files:
            path = os.path.join(root, f)
            if f.endswith('.class') and os.path.relpath(path, classes) not in kept:
                os.remove(path)
    return out


libs = unpack_aars(os.path.join(target, 'aars'), os.path.join(target, 'classes'))
unpack_aars(os.path.join(target, 'aars-test'), os.path.join(target, 'test-classes'))

app_res = os.path.join(base, 'src', 'main', 'res')
app_flat = os.path.join(work, 'app-res.zip')
if os.path.exists(app_flat):
    os.remove(app_flat)
subprocess.run(['aapt2', 'compile', '--dir', app_res, '-o', app_flat], check=True)
gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
       '--auto-add-overlay', '--java', gen, '-o', os.path.join(target, 'resources.ap_')]
for flat, _ in libs:
    cmd += ['-R', flat]
cmd += ['-R', app_flat]
packages = sorted({p for _, p in libs if p})
if packages:
    cmd += ['--extra-packages', ':'.join(packages)]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
subprocess.run(cmd, check=True)

src = os.path.join(base, 'src', 'main', 'java')
dest = os.path.join(target, 'build-src')
shutil.rmtree(dest, ignore_errors=True)
skip = {line.strip() for line in excluded.splitlines() if line.strip()}
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel not in skip:
            os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dest, rel))

