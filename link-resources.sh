#!/bin/bash
# Unpacks the support library's AARs (copied to target/aars by maven-dependency-plugin), puts
# their classes in target/classes and makes R with Debian's aapt over the app's and their resources.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
done
packages=$(for m in $T/aar/*/AndroidManifest.xml; do
    d=$(dirname "$m")
    [ -f "$d/R.txt" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m"
done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
