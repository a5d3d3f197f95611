#!/usr/bin/env bash
# Build step of pom.xml: unpacks each AAR that maven-dependency-plugin copied to target/aar,
# puts its classes into target/classes, and runs Debian's aapt over the app's and the AARs'
# resources to make R.java and target/resources.ap_ (Robolectric's resource apk).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r"
res_args=()
while IFS= read -r aar; do
  dir="$t/aar-unpacked/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-8)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done < <(find "$t/aar" -name '*.aar' | sort)
packages=android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview
packages+=:android.support.compat:android.support.coordinatorlayout:android.support.transition
packages+=:android.support.v7.cardview
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/resources.ap_"
