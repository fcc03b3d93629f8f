#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files: their classes go to target/classes, their
# res folders and packages to Debian's aapt, which makes R for every package and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf $out/aar $out/generated-sources/r
mkdir -p $out/aar $out/classes $out/generated-sources/r $out/empty
res=(-S src/main/res)
packages=(com.solronix.kamenglib cn.jalsavel)
for file in $out/aar-files/*.aar; do
  dir=$out/aar/$(basename "$file" .aar)
  mkdir -p "$dir"
  unzip -qo "$file" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out/classes -x 'META-INF/*'; fi
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$package" ]; then packages+=("$package"); fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $out/generated-sources/r -F $out/resources.ap_
for file in $out/test-aar/*.aar; do
  dir=$out/test-aar/$(basename "$file" .aar | sed 's/-[0-9.]*$//')
  mkdir -p "$dir"
  unzip -qo "$file" -d "$dir"
done
