"""Writes left-out.txt (python3 tools/build.py leftout): which files under src/main/java the build leaves out, and why.

Start from the whole tree. Leave out each file that needs a left-out file (a static closure over imports and
same-package names), then compile the rest with kotlinc (Java sources visible) and javac (Kotlin's classes on the class
path), leave out each file with an error and what needs it, and repeat until both compile clean.
"""
import os
import re
import subprocess
import sys

import build

LO = os.path.join(build.TARGET, 'lo')
KOTLINC_LIB = os.path.join(build.TARGET, 'kotlinc', 'lib')
# Files javac 17 crashes on while their types do not resolve (MultiImageCropWindow did, NPE in Types.sideCast, until
# its types resolved); none now.
CRASHES_JAVAC = {}

JAVA_TYPE = re.compile(r'^(?:(?:public|protected|private|abstract|final|static|sealed|non-sealed|strictfp)\s+)*'
                       r'(?:class|interface|enum|record|@interface)\s+(\w+)', re.M)
KT_TYPE = re.compile(r'^[ \t]*(?:(?:public|internal|private|protected|abstract|open|final|sealed|data|enum|annotation|inline|value|'
                     r'expect|actual|fun|external)\s+)*(?:class|interface|object|typealias)\s+`?(\w+)', re.M)
KT_CALLABLE = re.compile(r'^(?:(?:public|internal|private|inline|suspend|operator|infix|tailrec|external|const|actual|expect)\s+)*'
                         r'(?:fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?`?(\w+)', re.M)
IMPORT = re.compile(r'^\s*import\s+(static\s+)?([\w.`]+?)(\.\*)?(?:\s+as\s+\w+)?\s*;?\s*$', re.M)
STRIP = re.compile(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"', re.S)
WORD = re.compile(r'\b[A-Z]\w*')
KT_FACADE = re.compile(r'^@file:JvmName\("(\w+)"\)', re.M)


def sh(cmd, **kw):
    print('leftout: ' + ' '.join(cmd[:6]) + (' ...' if len(cmd) > 6 else ''), flush=True)
    return subprocess.run(cmd, **kw)


JDK_PREFIXES = ('java.', 'javax.', 'jdk.', 'sun.', 'com.sun.', 'org.w3c.', 'org.xml.', 'org.ietf.')


def library_names(cp):
    """Every class (and its package) that the class path holds."""
    import zipfile
    classes, packages = set(), set()
    for d, _, names in os.walk(build.RGEN):  # the generated R classes
        for n in names:
            text = open(os.path.join(d, n), encoding='utf-8').read()
            pkg = build.PACKAGE_RE.search(text).group(1)
            classes.add(pkg + '.R')
            classes.update(pkg + '.R.' + c for c in re.findall(r'public static final class (\w+)', text))
            packages.add(pkg)
    for entry in cp.split(':'):
        if os.path.isdir(entry):
            names = [os.path.relpath(os.path.join(d, n), entry) for d, _, ns in os.walk(entry) for n in ns]
        elif os.path.isfile(entry):
            with zipfile.ZipFile(entry) as z:
                names = z.namelist()
        else:
            continue
        for n in names:
            if n.endswith('.class') and not n.startswith('META-INF'):
                fqn = n[:-6].replace('/', '.').replace('$', '.')
                classes.add(fqn)
                packages.add(fqn.rsplit('.', 1)[0] if '.' in fqn else '')
    return classes, packages


class Index:
    def __init__(self, files, lib_classes=frozenset(), lib_packages=frozenset()):
        self.pkg, self.reqs = {}, {}
        by_name = {}      # fqn -> files declaring it
        pkg_names = {}    # package -> simple name -> files
        texts = {}
        for f in files:
            text = open(os.path.join(build.ROOT, f), encoding='utf-8', errors='replace').read()
            m = build.PACKAGE_RE.search(text)
            p = m.group(1).replace('`', '') if m else ''
            self.pkg[f] = p
            names = JAVA_TYPE.findall(text) if f.endswith('.java') else KT_TYPE.findall(text) + KT_CALLABLE.findall(text)
            if f.endswith('.kt'):  # the class Java sees a Kotlin file's top-level members in (its facade)
                m = KT_FACADE.search(text)
                names.append(m.group(1) if m else os.path.basename(f)[:-3].replace('.', '_') + 'Kt')
            for n in set(names):
                by_name.setdefault(p + '.' + n, set()).add(f)
                pkg_names.setdefault(p, {}).setdefault(n, set()).add(f)
            texts[f] = text
        self.dependents = {}
        self.missing = {}
        tree_packages = set(pkg_names)
        known_packages = lib_packages | tree_packages
        for f, text in texts.items():
            reqs = []
            for static, fqn, star in IMPORT.findall(text):
                fqn = fqn.replace('`', '')
                if fqn.startswith(JDK_PREFIXES):
                    continue
                if star:
                    parts = fqn.split('.')  # a star import may also name a class (its nested types, enum entries)
                    known = any('.'.join(parts[:i]) in by_name or '.'.join(parts[:i]) in lib_classes
                                for i in range(len(parts), 1, -1))
                    if fqn not in known_packages and not known:
                        self.missing.setdefault(f, 'missing package ' + fqn)
                    continue
                parts = fqn.split('.')
                known = f.endswith('.kt') and '.'.join(parts[:-1]) in known_packages
                while not known and len(parts) > 1:
                    known = '.'.join(parts) in by_name or '.'.join(parts) in lib_classes
                    parts.pop()
                if not known:
                    self.missing.setdefault(f, 'missing ' + fqn)
            words = None
            for static, fqn, star in IMPORT.findall(text):
                fqn = fqn.replace('`', '')
                if star:
                    words = words if words is not None else set(WORD.findall(STRIP.sub('', text)))
                    names = pkg_names.get(fqn, {})
                    reqs += [names[w] for w in words if w in names]
                    continue
                parts = fqn.split('.')
                while parts and '.'.join(parts) not in by_name:
                    parts.pop()
                if len(parts) > 1:
                    reqs.append(by_name['.'.join(parts)])
            words = words if words is not None else set(WORD.findall(STRIP.sub('', text)))
            same = pkg_names.get(self.pkg[f], {})
            # a single-type import shadows a same-package type of that name
            imported = {fqn.replace('`', '').rsplit('.', 1)[-1] for static, fqn, star in IMPORT.findall(text) if not star}
            reqs += [same[w] for w in words if w in same and w not in imported]
            reqs = [r for r in reqs if f not in r]
            self.reqs[f] = reqs
            for r in reqs:
                for g in r:
                    self.dependents.setdefault(g, set()).add(f)

    def close(self, excluded, new):
        """Leave out every file that needs a file in new (and so on)."""
        todo = list(new)
        while todo:
            g = todo.pop()
            for f in self.dependents.get(g, ()):
                if f in excluded:
                    continue
                for r in self.reqs[f]:
                    if g in r and all(d in excluded for d in r):
                        excluded[f] = 'needs ' + g
                        todo.append(f)
                        break


def tree_for(excluded):
    """Lay out the candidates in target/lo/src; returns {path in the tree: source path}."""
    saved = build.TREE
    build.TREE = os.path.join(LO, 'src')
    try:
        mapping = build.lay_out_tree(excluded)
    finally:
        build.TREE = saved
    return {os.path.join(LO, 'src', rel): src for rel, src in mapping.items()}


def kotlinc(tree_map, cp):
    out = os.path.join(LO, 'kclasses')
    sh(['rm', '-rf', out])
    plugin = [os.path.join(KOTLINC_LIB, j) for j in os.listdir(KOTLINC_LIB) if j.startswith('kotlin-serialization')][0]
    args = os.path.join(LO, 'kt-args.txt')
    roots = [os.path.join(LO, 'src'), build.RGEN]
    with open(args, 'w') as f:
        f.write('\n'.join(r for r in roots if os.path.isdir(r)))
    r = sh(['java', '-Xmx8g', '-Xss16m', '-cp', os.path.join(KOTLINC_LIB, '*'), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
            '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn', '-Xplugin=' + plugin,
            '-Xnullability-annotations=@android.annotation:ignore', '-cp', cp, '-d', out,
            '@' + args], capture_output=True, text=True, cwd=build.ROOT)
    errors = {}
    for m in re.finditer(r'^(?:e: (?:file://)?(\S+?\.kt):\d+:\d+ |(\S+?\.kt):\d+:\d+: error: )(.*)$', r.stdout + r.stderr, re.M):
        errors.setdefault(os.path.join(build.ROOT, m.group(1) or m.group(2)), m.group(3))
    crash = re.search(r'^exception: (\S+).*\n(/\S+?\.kt):\d+:\d+$', r.stdout + r.stderr, re.M)
    if crash and not errors:
        errors[crash.group(2)] = "kotlinc's back end fails on it (%s)" % crash.group(1).rsplit('.', 1)[-1].rstrip(':')
    if r.returncode != 0 and not errors:
        sys.exit('leftout: kotlinc failed without file errors:\n' + (r.stdout + r.stderr)[:3000])
    return errors, out


def javac(tree_map, cp):
    out = os.path.join(LO, 'jclasses')
    sh(['rm', '-rf', out])
    os.makedirs(out)
    files = [p for p in tree_map if p.endswith('.java')]
    for root in (build.RGEN,):
        for d, _, names in os.walk(root):
            files += [os.path.join(d, n) for n in names if n.endswith('.java')]
    args = os.path.join(LO, 'java-args.txt')
    with open(args, 'w') as f:
        f.write('\n'.join('"%s"' % p for p in files))
    lombok = [p for p in cp.split(':') if 'lombok' in p]
    # should-stop.ifError=FLOW: flow errors (such as an exception never thrown) of every class come in one run
    r = sh(['javac', '-J-Xmx6g', '-XDshould-stop.ifError=FLOW', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '1000000', '-Xmaxwarns', '0', '-implicit:none',
            '-processorpath', ':'.join(lombok), '-d', out, '-cp', cp, '@' + args], capture_output=True, text=True)
    text = r.stdout + r.stderr
    if 'An exception has occurred in the compiler' in text:
        sys.exit('leftout: javac crashed:\n' + text[-3000:])
    errors = {}
    lines = text.split('\n')
    for i, line in enumerate(lines):
        m = re.match(r'^(/.*?\.java):\d+: error: (.*)$', line)
        if m and m.group(1) not in errors:
            msg = m.group(2)
            for extra in lines[i + 1:i + 4]:
                if extra.strip().startswith('symbol:'):
                    msg += ': ' + extra.strip()[7:].strip()
                    break
            errors[m.group(1)] = msg
    if r.returncode != 0 and not errors:
        sys.exit('leftout: javac failed without file errors:\n' + text[-3000:])
    return errors, out


def setup():
    sh(['mvn', '-q', '-B', 'generate-sources'], check=True, cwd=build.ROOT)
    cp_file = os.path.join(build.TARGET, 'classpath.txt')
    sh(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file, '-Dmdep.includeScope=compile'],
       check=True, cwd=build.ROOT)
    if not os.path.isdir(KOTLINC_LIB):
        d = os.path.dirname(KOTLINC_LIB)
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>tool</groupId>'
                    '<artifactId>kotlinc</artifactId><version>1</version><packaging>pom</packaging><dependencies>'
                    '<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId>'
                    '<version>2.1.21</version></dependency><dependency><groupId>org.jetbrains.kotlin</groupId>'
                    '<artifactId>kotlin-serialization-compiler-plugin-embeddable</artifactId><version>2.1.21</version>'
                    '</dependency></dependencies></project>')
        sh(['mvn', '-q', '-B', 'dependency:copy-dependencies', '-DoutputDirectory=lib'], check=True, cwd=d)
    return open(cp_file).read().strip() + ':' + build.AAR_CLASSES


def main(argv):
    lib_cp = setup()
    files = build.source_files()
    print('leftout: indexing %d files' % len(files), flush=True)
    index = Index(files, *library_names(lib_cp))
    excluded = dict(CRASHES_JAVAC)
    manual = os.path.join(build.ROOT, 'tools', 'leave-out.txt')
    if os.path.exists(manual):
        for line in open(manual, encoding='utf-8'):
            path, _, reason = line.rstrip('\n').partition('\t')
            if path and not path.startswith('#') and os.path.exists(os.path.join(build.ROOT, path)):
                excluded[path] = reason
    excluded.update(index.missing)
    if '--resume' in argv:  # go on from the list that an interrupted run wrote
        excluded.update(build.read_left_out())
    print('leftout: %d files import a name that neither the tree nor a library holds' % len(index.missing), flush=True)
    index.close(excluded, list(excluded))
    rnd = 0
    while True:
        rnd += 1
        tree_map = tree_for(excluded)
        excluded.update(build.COLLISIONS)
        print('leftout: round %d, %d files, %d left out' % (rnd, len(tree_map), len(excluded)), flush=True)
        kerr, kout = kotlinc(tree_map, lib_cp)
        new = []
        for path, msg in kerr.items():
            src = tree_map.get(path) or os.path.relpath(os.path.realpath(path), build.ROOT)
            if not src.startswith(('src/main/java/', 'stubs/')):
                sys.exit('leftout: %s does not compile: %s' % (src, msg))
            excluded[src] = msg
            new.append(src)
        if not new:
            jerr, _ = javac(tree_map, lib_cp + ':' + kout)
            for path, msg in jerr.items():
                src = tree_map.get(path) or os.path.relpath(os.path.realpath(path), build.ROOT)
                if not src.startswith(('src/main/java/', 'stubs/')):
                    sys.exit('leftout: %s does not compile: %s' % (src, msg))
                excluded[src] = msg
                new.append(src)
        print('leftout: round %d: %d files with errors' % (rnd, len(new)), flush=True)
        for src in new[:20]:
            print('leftout:   %s: %s' % (src, excluded[src][:150]), flush=True)
        if not new:
            break
        index.close(excluded, new)
        build.write_left_out(excluded)
    build.write_left_out(excluded)
    print('leftout: done: %d files compile, %d left out' % (len(files) - len(excluded), len(excluded)))
