#!/usr/bin/env bash
# Run by the Maven build (generate-sources) with its target folder. Puts the unpacked AARs' classes
# on the class path, links the app's resources with theirs through Debian's aapt (R for the app and
# for each library package, and the resource apk that the tests run on, with the app's assets and
# the tests' own), and writes the test_config.properties through which Robolectric finds that apk,
# the manifest and the assets.
set -euo pipefail
target=$1
project=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/aar/test-classes" "$target/test-classes/com/android/tools"

# The dependency plugin copied the AARs by scope: compile and runtime ones for the app, test ones
# for the tests.
res_args=() packages=()
for file in "$target"/aar/{compile,runtime,test}/*.aar; do
    [ -f "$file" ] || continue
    aar=${file%.aar}
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    if [[ $file == */test/* ]]; then
        unzip -qo "$aar/classes.jar" -d "$target/aar/test-classes"
        continue
    fi
    unzip -qo "$aar/classes.jar" -d "$target/classes"
    [ -d "$aar/res" ] || continue
    # aapt takes <item type="id"/>, not the <id/> tag that some lifecycle and savedstate AARs use.
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done

assets=$target/assets
rm -rf "$assets" && mkdir -p "$assets"
cp -r "$project"/src/main/assets/. "$project"/src/test/assets/. "$assets"

aapt package -f -m --auto-add-overlay \
    -M "$project/src/main/AndroidManifest.xml" \
    -S "$project/src/main/res" "${res_args[@]}" \
    -A "$assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# Robolectric's AssetManager.list() finds a folder only by its directory entry in the apk, and aapt
# writes none: jar adds them (with the assets again, unchanged).
jar --update --no-manifest --file "$target/resources.ap_" -C "$target" assets

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=com.dorronor.dorronor
EOF
