#!/bin/bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied (Maven puts no AAR on a class
# path): their classes.jar go to the class path, their res/ to aapt, which then makes R.java and
# the resource package (target/app.ap_) that Robolectric reads.
set -e
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/assets"
RES=""; PKGS=""
unpack() { # $1 = folder of AARs, $2 = class folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$T/aar/x/$(basename "$a" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2"; done
    if [ "$2" = "$T/aar-classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES="$RES -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      PKGS="$PKGS:$p"
    fi
  done
}
unpack "$T/aar/main" "$T/aar-classes"
cp -a "$T/aar-classes/." "$T/classes/"
unpack "$T/aar/test" "$T/aar-test-classes"
ASSETS="$B/src/main/assets"; [ -d "$ASSETS" ] || ASSETS="$T/assets"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES \
  -A "$ASSETS" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  ${PKGS:+--extra-packages ${PKGS#:}} -F "$T/app.ap_"
