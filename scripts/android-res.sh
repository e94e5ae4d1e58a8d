#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that maven-dependency-plugin
# copied to target/aar-files, puts their classes on the class path (target/classes), links the
# app's resources with the libraries' ones through Debian's aapt, and points Robolectric at them.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
target=${2:-target}
cd "$(dirname "$0")/.."
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

stamp=$target/classes/.aar-classes
if [ ! -e "$stamp" ] || [ pom.xml -nt "$stamp" ]; then
  rm -rf "$aars"; mkdir -p "$aars"
  for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$aars/$name" 2>/dev/null || true
  done
  # aapt 1 reads neither <id> tags, nor a format given again to a framework attribute, nor an id
  # that a layout uses before it declares it.
  find "$aars" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
  find "$aars" -path '*/res/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$target/classes"; fi
  done
  touch "$stamp"
fi

res_args=(-S src/main/res)
packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  fi
done
# Packages of the SDK whose R the app's own sources read.
packages+=(com.alibaba.genie.waft.gcs.rpc com.alibaba.ailabs.genie.assistant.sdk)
extra=$(IFS=:; echo "${packages[*]}")

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

base=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.bralavan.funtouch
PROPS
