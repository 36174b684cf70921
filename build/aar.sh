#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): AARs are not class path entries, so this unpacks the classes of
# each AAR dependency (target/aar-main: main code's, into target/classes; the rest of target/aar-all: test
# only, into target/test-classes) and their res/ folders, then runs Debian's aapt once to make R.java
# (package com.ug.sdk.core, plus an R class for every AAR package with resources) and the resource APK
# that Robolectric loads through test_config.properties.
# usage: aar.sh <project dir> <target dir> <framework-res.apk> <resource apk>
set -euo pipefail
base=$1 target=$2 framework=$3 apk=$4
work=$target/aar
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()

unpack() { # <aar> <classes dest>
  local aar=$1 dest=$2 name
  name=$(basename "$aar" .aar)
  mkdir -p "$work/$name"
  unzip -q -o "$aar" -d "$work/$name"
  for jar in "$work/$name/classes.jar" "$work/$name"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ] # 11: the jar has no META-INF
  done
  if [ -d "$work/$name/res" ] && [ -n "$(ls -A "$work/$name/res")" ]; then
    # Debian's aapt reads ids only in the older form <item type="id" name=".."/>
    find "$work/$name/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$work/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -n1)")
  fi
}

for aar in "$target"/aar-main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-all/*.aar; do
  [ -f "$target/aar-main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" --custom-package com.ug.sdk.core ${extra:+--extra-packages "$extra"} \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" -F "$apk"
[ -f "$apk" ] || { echo "aapt made no $apk" >&2; exit 1; }
