#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources), run from the project root.

Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
(target/classes), links the app's and the libraries' res/ with Debian's aapt against the given
framework-res.apk, and writes the app's R, each library's R with the same ids, and the resources
APK that Robolectric loads (target/resources.ap_).
Usage: android_build.py <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

APP = 'gr.brivetia.injectionservice'
GEN = 'target/generated-sources/r'


def copy_res(src, dst):
    """Copies a res/ tree with the three rewrites that old aapt needs to accept it."""
    shutil.rmtree(dst, ignore_errors=True)
    os.makedirs(dst)
    for path in glob.glob(src + '/**/*', recursive=True):
        out = dst + path[len(src):]
        if os.path.isdir(path):
            os.makedirs(out, exist_ok=True)
            continue
        if not path.endswith('.xml'):
            shutil.copyfile(path, out)
            continue
        text = open(path, encoding='utf-8').read()
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            text = re.sub(r'<id name=', '<item type="id" name=', text)
            text = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
        else:
            text = text.replace('"@id/', '"@+id/')
        open(out, 'w', encoding='utf-8').write(text)


def symbols(path):
    """Reads an R.txt into {(type, name): (java type, value)}."""
    table = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def main():
    framework = sys.argv[1]
    libs = []
    for aar in sorted(glob.glob('target/aars/*.aar')):
        lib = 'target/aar/' + os.path.basename(aar)[:-4]
        if not os.path.isdir(lib):
            zipfile.ZipFile(aar).extractall(lib)
        for jar in glob.glob(lib + '/classes.jar') + glob.glob(lib + '/libs/*.jar'):
            zipfile.ZipFile(jar).extractall('target/classes')
        package = re.search(r'package="([^"]+)"', open(lib + '/AndroidManifest.xml').read()).group(1)
        libs.append((lib, package))
    os.makedirs(GEN, exist_ok=True)
    os.makedirs('target/r', exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
               '-I', framework, '-J', GEN, '--output-text-symbols', 'target/r', '-F', 'target/resources.ap_']
    copy_res('src/main/res', 'target/res/app')
    command += ['-S', 'target/res/app']
    for lib, package in libs:
        if os.path.isdir(lib + '/res'):
            copy_res(lib + '/res', lib + '/res-aapt')
            command += ['-S', lib + '/res-aapt']
    subprocess.run(command, check=True)
    ids = symbols('target/r/R.txt')
    classes = {}
    for lib, package in libs:
        if package != APP and os.path.exists(lib + '/R.txt'):
            for key, (kind, _) in symbols(lib + '/R.txt').items():
                classes.setdefault(package, {}).setdefault(key[0], {})[key[1]] = ids.get(key, (kind, '{ }' if kind == 'int[]' else '0'))
    for package, types in classes.items():
        lines = ['package %s;' % package, '', 'public final class R {']
        for kind, fields in sorted(types.items()):
            lines.append('    public static final class %s {' % kind)
            for name, (java, value) in sorted(fields.items()):
                lines.append('        public static %s%s %s = %s;' % ('' if java == 'int[]' else 'final ', java, name, value))
            lines.append('    }')
        lines.append('}')
        os.makedirs(GEN + '/' + package.replace('.', '/'), exist_ok=True)
        open(GEN + '/' + package.replace('.', '/') + '/R.java', 'w').write('\n'.join(lines) + '\n')


if __name__ == '__main__':
    main()
