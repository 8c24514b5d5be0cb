#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to <build>/aar, puts their
# classes.jar on the class path (<build>/classes), runs Debian's aapt over the app's res and the
# AARs' res (R for the app, MyPlayer and every AAR package), and tells Robolectric where the
# resources and the manifest are (com/android/tools/test_config.properties).
set -euo pipefail
base=$1 build=$2
res=(-S "$base/src/main/res") pkgs=org.obvivio.myplayer
mkdir -p "$build/classes/com/android/tools" "$build/generated-sources/r"
for aar in "$build"/aar/*.aar; do
  dir="$build/aar-exploded/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$build/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -J "$build/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -F "$build/resources.ap_"
cat > "$build/classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.pellemex.student
EOT
