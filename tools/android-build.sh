#!/usr/bin/env bash
# Android steps of the Maven build (run by maven-antrun-plugin in generate-sources):
#  1. unpack each AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. put the AARs' classes (classes.jar, libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs): Maven itself puts no AAR on a class path
#  3. link src/main/res with every main AAR's res/ using Debian's aapt (v1) against the API 29
#     framework-res.apk: R.java for the app package and for each AAR package (one id space),
#     and target/resources.ap_, the resource package Robolectric's binary resource mode loads.
# usage: android-build.sh BASEDIR TARGET_DIR [FRAMEWORK_APK]
set -euo pipefail
base=$1; target=$2
framework=${3:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
appres=$base/src/main/res
unpacked=$target/aar/unpacked
gen=$target/generated-sources/r
apk=$target/resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked/main" "$unpacked/test" "$gen" "$target/classes" "$target/test-classes"

# 1 + 2
for kind in main test; do
  dest=$target/classes; [ "$kind" = test ] && dest=$target/test-classes
  shopt -s nullglob
  for f in "$target/aar/$kind"/*.aar; do
    d=$unpacked/$kind/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
  done
  shopt -u nullglob
done

# AAR res/values*.xml are written by AGP for aapt2; rewrite the aapt2-only forms that aapt v1
# rejects, without changing their meaning:
#   <id name="x"/>                                    -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/> (in a styleable) -> <attr name="android:x"/>
#   "@id/x" in layout/xml files (forward reference)      -> "@+id/x"
find "$unpacked/main" -path '*/res/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
find "$unpacked/main" -path '*/res/*/*.xml' ! -path '*/res/values*' -type f -print0 | xargs -0 -r sed -i -E \
  -e 's#"@id/#"@+id/#g'

# 3
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
res_args=(-S "$appres")   # the first -S is the base and wins: the app's own res; each AAR's res is an overlay
aar_pkgs=()
for d in $(find "$unpacked/main" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort); do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then aar_pkgs+=("$p"); fi
done
# An R class (ids shared with the app's) for each AAR package that some AAR class or the project's
# own sources use: an R class per AAR would be ~2 MB of source each to compile.
bytes=$target/aar/class-bytes.bin
: > "$bytes"
for d in "$unpacked/main"/*/; do
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -p "$j" '*.class' >> "$bytes" 2>/dev/null || true; fi
  done
done
srcs=()
for s in "$base/src/main/java" "$base/src/main/kotlin" "$base/src/test/java" "$base/src/test/kotlin"; do
  if [ -d "$s" ]; then srcs+=("$s"); fi
done
r_pkgs=()
for p in $(printf '%s\n' "${aar_pkgs[@]}" | LC_ALL=C sort -u); do
  if grep -aqF "${p//.//}/R\$" "$bytes" ||
     { [ ${#srcs[@]} -gt 0 ] && grep -rqE --include='*.java' --include='*.kt' "\b${p//./\\.}\.R\b" "${srcs[@]}"; }; then
    r_pkgs+=("$p")
  fi
done
rm -f "$bytes"
# ANDROID_EXTRA_R_PACKAGES (colon-separated) adds packages the scan above misses
extra=$(printf '%s\n' "${r_pkgs[@]}" ${ANDROID_EXTRA_R_PACKAGES:-} | tr ':' '\n' | grep -v '^$' | LC_ALL=C sort -u | paste -sd: -)
extra_args=()
if [ -n "$extra" ]; then extra_args=(--extra-packages "$extra"); fi
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${res_args[@]}" \
  -J "$gen" "${extra_args[@]}" -F "$apk"
echo "android-build: R classes for $app_pkg and ${extra//:/, }; $(basename "$apk") $(stat -c %s "$apk") bytes"
