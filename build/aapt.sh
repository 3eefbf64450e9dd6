#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR dependencies (their classes go to
# target/classes), then runs Debian's aapt over the app's and the AARs' resources to write R.java
# for every package that reads it and the resource apk that Robolectric loads.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
mkdir -p "$target/classes/com/android/tools" "$gen" "$target/aar-exploded"

res_args=(-S "$root/src/main/res")
packages="com.mivavo.library:com.androidnetworking"
for aar in "$target"/aars/*.aar; do
    dir="$target/aar-exploded/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # An empty jar (sdp-android's) only warns: unzip's exit code 1.
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$target/classes" || [ $? -eq 1 ]; }
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read aapt2's <id name="x"/> form.
        find "$dir/res" -name '*.xml' -path '*/values*' \
            -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res_args+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages="$packages:$pkg"
    fi
done

asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" "${asset_args[@]}" \
    -J "$gen" -F "$target/resources.apk" --extra-packages "$packages"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.jalnotia.englishvocabulary
PROPS
