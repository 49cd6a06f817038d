#!/bin/sh
# Called by exec-maven-plugin in generate-sources:  sh build/aapt.sh <project.basedir> <project.build.directory>
# 1. unzips each AAR that maven-dependency-plugin copied to <target>/aar: classes.jar -> <target>/classes,
#    res/ + AndroidManifest.xml -> <target>/aar-x/<name>/
# 2. runs aapt (v1) once: R.java for the app, its two own library packages and every library that has
#    resources, plus the resources apk that Robolectric reads.
set -eu
BASE=$1
OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X=$OUT/aar-x
GEN=$OUT/generated-sources/r
mkdir -p "$X" "$OUT/classes" "$GEN"

set --           # the positional parameters collect the library -S arguments
PKGS="com.evvotec.chat:com.norveto.dev"   # --extra-packages, ':'-separated
for aar in "$OUT"/aar/*.aar; do
  d=$X/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$OUT/classes"; fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    set -- "$@" -S "$d/res"
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    PKGS="$PKGS:$pkg"
  fi
done
if [ -d "$BASE/src/main/assets" ]; then set -- "$@" -A "$BASE/src/main/assets"; fi

exec aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "$@" \
  -I "$FRAMEWORK" \
  --extra-packages "$PKGS" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
