#!/usr/bin/env python3
"""Packages src/main/res with aapt so that each resource gets the id the committed R.java gives it.

Pass 1 lists the names res/ defines; each is pinned to R.java's number in a generated public.xml
(and declared as an id item where it is an id); a name that R.java lacks fails the build.
Pass 2 packages target/aapt/resources.ap_, and Robolectric's test_config.properties points at it.
Usage: python3 tools/resources.py FRAMEWORK_RES_APK   (run from the project's root)
"""
import os
import re
import shutil
import subprocess
import sys

framework = sys.argv[1]
root = os.getcwd()
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
res = os.path.join(root, "src/main/res")
out = os.path.join(root, "target/aapt")
ENTRY = re.compile(r"public static (?:final )?class (\w+)|public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);")


def entries(java):
    found, kind = {}, None
    for m in ENTRY.finditer(java):
        if m.group(1):
            kind = m.group(1)
        elif kind != "styleable":
            found[(kind, m.group(2))] = int(m.group(3), 0)
    return found


def aapt(*args):
    subprocess.run(["aapt", "package", "-f", "-M", manifest, "-I", framework] + list(args), check=True)


shutil.rmtree(out, ignore_errors=True)
pinned = os.path.join(out, "pinned/values")
for d in ("gen1", "gen2", pinned):
    os.makedirs(os.path.join(out, d), exist_ok=True)
committed = entries(open(os.path.join(root, "src/main/java/com/dorrivik/rentfriendteam/R.java")).read())
res_args = ["-S", res] if os.path.isdir(res) else []
aapt("-m", "-J", os.path.join(out, "gen1"), *res_args)
defined = entries(open(os.path.join(out, "gen1/com/dorrivik/rentfriendteam/R.java")).read())
missing = sorted("%s/%s" % k for k in defined if k not in committed)
if missing:
    sys.exit("resources that R.java lacks: " + ", ".join(missing))
with open(os.path.join(pinned, "public.xml"), "w") as f:
    f.write("<resources>\n")
    for (kind, name) in sorted(defined):
        f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, committed[(kind, name)]))
    f.write("</resources>\n")
with open(os.path.join(pinned, "pinned_ids.xml"), "w") as f:
    f.write("<resources>\n")
    for (kind, name) in sorted(defined):
        if kind == "id":
            f.write('  <item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")
apk = os.path.join(out, "resources.ap_")
aapt("--auto-add-overlay", "-m", "-J", os.path.join(out, "gen2"), "-S", os.path.dirname(pinned), *res_args, "-F", apk)
packaged = entries(open(os.path.join(out, "gen2/com/dorrivik/rentfriendteam/R.java")).read())
wrong = sorted("%s/%s" % k for k, v in packaged.items() if committed.get(k) != v)
if wrong:
    sys.exit("resources packaged with another id than R.java's: " + ", ".join(wrong))
config = os.path.join(root, "target/test-config/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dorrivik.rentfriendteam\n"
            % (manifest, apk))
