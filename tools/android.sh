#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar: their classes go onto the class path ($2), their
# res/ folders go to Debian's aapt, which writes R for the app and for each library ($3) and the
# resources apk ($1/resources.apk) that Robolectric loads through test_config.properties ($4).
set -euo pipefail
android_dir=$1 classes=$2 gen=$3 test_classes=$4
base=$(pwd)
mkdir -p "$classes" "$gen" "$test_classes/com/android/tools"
res_args=() packages=()
for aar in "$android_dir"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$gen" -F "$android_dir/resources.apk"
cat > "$test_classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$android_dir/resources.apk
android_custom_package=me.ibrahimsn.datausage
PROPS
