#!/usr/bin/env python3
"""Build steps that Maven calls, and the tool that writes left-out.txt.

  python3 tools/build.py prepare   (generate-sources) unpack the AARs, lay out target/src from every file under
                                   src/main/java and stubs/ that left-out.txt does not list, run aapt (R.java, resources.ap_)
  python3 tools/build.py count     (process-classes) print how many first-commit source files were compiled
  python3 tools/build.py leftout   rewrite left-out.txt: compile the whole tree with kotlinc and javac, list each
                                   file with an error and each file that needs a listed file, until the rest compiles
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
STUBS = os.path.join(ROOT, 'stubs')
TARGET = os.path.join(ROOT, 'target')
TREE = os.path.join(TARGET, 'src')
AAR = os.path.join(TARGET, 'aar')
AAR_CLASSES = os.path.join(TARGET, 'aar-classes')
RGEN = os.path.join(TARGET, 'generated-sources', 'r')
LEFT_OUT = os.path.join(ROOT, 'left-out.txt')
FIRST_COMMIT_FILES = 25101
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
TEST_ONLY_AARS = {'monitor'}
# These AARs declare <id> tags in values, which aapt v1 refuses; their ids are in tools/aapt/compat-res instead.
AAPT_SKIP_RES = {'activity', 'lifecycle-runtime', 'lifecycle-viewmodel', 'savedstate'}
COLLISIONS = {}
# AARs built against the old support library: their class files are pointed at the AndroidX names (what Jetifier does).
JETIFY_AARS = {'refresh-layout-kernel'}
JETIFY = [('android/support/annotation/', 'androidx/annotation/'),
          ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
          ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
          ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
          ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
          ('android/support/v4/view/', 'androidx/core/view/'),
          ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
          ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView')]
PACKAGE_RE = re.compile(r'^\s*package\s+([\w.`]+)', re.M)


def read_left_out():
    out = {}
    if os.path.exists(LEFT_OUT):
        for line in open(LEFT_OUT, encoding='utf-8'):
            line = line.rstrip('\n')
            if line and not line.startswith('#'):
                path, _, reason = line.partition('\t')
                out[path] = reason
    return out


def write_left_out(excluded):
    with open(LEFT_OUT, 'w', encoding='utf-8') as f:
        f.write('# Files under src/main/java that the build leaves out, each with why (tools/build.py leftout).\n')
        for path in sorted(excluded):
            f.write('%s\t%s\n' % (path, excluded[path]))


def source_files():
    """The files under src/main/java, then the stand-ins under stubs/."""
    files = []
    for d, _, names in list(os.walk(SRC)) + list(os.walk(STUBS)):
        for n in names:
            if n.endswith('.java') or n.endswith('.kt'):
                files.append(os.path.relpath(os.path.join(d, n), ROOT))
    return sorted(files, key=lambda p: (not p.startswith('src/'), p))


def package_of(path):
    with open(os.path.join(ROOT, path), encoding='utf-8', errors='replace') as f:
        m = PACKAGE_RE.search(f.read())
    return m.group(1).replace('`', '') if m else ''


# ---------------------------------------------------------------- prepare

def jetify(data):
    """A class file with the support-library names in its constant pool's UTF-8 entries replaced by JETIFY."""
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], 'big')
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    k = 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + n]
            for old, new in JETIFY:
                text = text.replace(old.encode(), new.encode())
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + n
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        k += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])



def unpack_aars():
    os.makedirs(AAR_CLASSES, exist_ok=True)
    test_classes = os.path.join(TARGET, 'test-classes')
    classes = os.path.join(TARGET, 'classes')
    for n in sorted(os.listdir(AAR)):
        if not n.endswith('.aar'):
            continue
        name = n[:-4]
        dest = os.path.join(AAR, name)
        if not os.path.isdir(dest):
            with zipfile.ZipFile(os.path.join(AAR, n)) as z:
                z.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')]
        libs = os.path.join(dest, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        outs = [test_classes] if name in TEST_ONLY_AARS else [classes, AAR_CLASSES]
        for out in outs:
            marker = os.path.join(out, 'META-INF', 'aar', name)
            if os.path.exists(marker):
                continue
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        # Kotlin finds top-level functions through META-INF/*.kotlin_module
                        entries = [e for e in z.namelist() if not e.startswith('META-INF/') or e.endswith('.kotlin_module')]
                        if name not in JETIFY_AARS:
                            z.extractall(out, entries)
                            continue
                        for e in entries:
                            if not e.endswith('/'):
                                os.makedirs(os.path.dirname(os.path.join(out, e)), exist_ok=True)
                                with open(os.path.join(out, e), 'wb') as f:
                                    f.write(jetify(z.read(e)) if e.endswith('.class') else z.read(e))
            os.makedirs(os.path.dirname(marker), exist_ok=True)
            open(marker, 'w').close()


def lay_out_tree(excluded):
    """target/src/<package path>/<file name>: links to every included file, laid out by the package it declares;
    where two files declare the same package and file name, the first (src/main/java before stubs/) is taken."""
    if os.path.isdir(TREE):
        shutil.rmtree(TREE)
    mapping = {}
    for path in source_files():
        if path in excluded:
            continue
        rel = os.path.join(package_of(path).replace('.', os.sep), os.path.basename(path))
        if rel in mapping:
            COLLISIONS[path] = 'declares the same package and file name as ' + mapping[rel]
            continue
        mapping[rel] = path
        link = os.path.join(TREE, rel)
        os.makedirs(os.path.dirname(link), exist_ok=True)
        os.symlink(os.path.join(ROOT, path), link)
    with open(os.path.join(TARGET, 'src-map.tsv'), 'w', encoding='utf-8') as f:
        for rel in sorted(mapping):
            f.write('%s\t%s\n' % (rel, mapping[rel]))
    return mapping


def aar_package(name):
    manifest = os.path.join(AAR, name, 'AndroidManifest.xml')
    if not os.path.exists(manifest):
        return None
    m = re.search(r'package="([\w.]+)"', open(manifest, encoding='utf-8').read())
    return m.group(1) if m else None


def run_aapt():
    aapt_dir = os.path.join(ROOT, 'tools', 'aapt')
    extra_apk = os.path.join(TARGET, 'android-extra.apk')
    subprocess.check_call(['aapt', 'package', '-f', '-x', '-M', os.path.join(aapt_dir, 'android-extra', 'AndroidManifest.xml'),
                           '-S', os.path.join(aapt_dir, 'android-extra', 'res'), '-F', extra_apk])
    names = sorted(n for n in os.listdir(AAR) if os.path.isdir(os.path.join(AAR, n)) and n not in TEST_ONLY_AARS)
    # aapt v1: the first -S wins; the app first, material and appcompat before core.
    order = sorted(names, key=lambda n: (n == 'core', n not in ('material', 'appcompat'), n))
    res_dirs = [os.path.join(ROOT, 'src', 'main', 'res'), os.path.join(aapt_dir, 'compat-res')]
    res_dirs += [os.path.join(AAR, n, 'res') for n in order
                 if n not in AAPT_SKIP_RES and os.path.isdir(os.path.join(AAR, n, 'res'))]
    packages = sorted({p for p in (aar_package(n) for n in names) if p} | {'com.bririlin.zaodian'})
    if os.path.isdir(RGEN):
        shutil.rmtree(RGEN)
    os.makedirs(RGEN)
    cmd = ['aapt', 'package', '-f', '-m', '-J', RGEN, '-F', os.path.join(TARGET, 'resources.ap_'),
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), '--auto-add-overlay',
           '--extra-packages', ':'.join(packages), '-I', FRAMEWORK_RES, '-I', extra_apk]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-A', os.path.join(ROOT, 'src', 'main', 'assets')]
    subprocess.check_call(cmd)


def prepare():
    unpack_aars()
    lay_out_tree(read_left_out())
    run_aapt()


# ---------------------------------------------------------------- count

def count():
    excluded = read_left_out()
    included = [p for p in source_files() if p not in excluded and p.startswith('src/main/java/')]
    added = set()
    try:
        root = subprocess.check_output(['git', 'rev-list', '--max-parents=0', 'HEAD'], cwd=ROOT, text=True).split()[0]
        out = subprocess.check_output(['git', 'diff', '-M', '--diff-filter=A', '--name-only', root, '--', 'src/main/java'],
                                      cwd=ROOT, text=True)
        added = set(out.split('\n'))
        out = subprocess.check_output(['git', 'ls-files', '--others', '--exclude-standard', 'src/main/java'], cwd=ROOT, text=True)
        added |= set(out.split('\n'))
    except (OSError, subprocess.CalledProcessError, IndexError):
        pass
    n = len([p for p in included if p not in added])
    m = len([p for p in excluded if p.startswith('src/main/java/')])
    print('compiled %d of %d first-commit source files; left out %d' % (n, FIRST_COMMIT_FILES, m))


if __name__ == '__main__':
    step = sys.argv[1] if len(sys.argv) > 1 else ''
    if step == 'prepare':
        prepare()
    elif step == 'count':
        count()
    elif step == 'leftout':
        sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
        import leftout
        leftout.main(sys.argv[2:])
    else:
        sys.exit(__doc__)
