#!/usr/bin/env bash
# Run by Maven before compiling (target folder as $1). Maven resolves AARs but puts none on a class
# path, so this unpacks each one, puts its classes.jar into the class folders and runs Debian's aapt
# over the app's and the AARs' resources: it makes R for the app and the libraries and the resource
# package that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
root=$(cd "$target/.." && pwd)
rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
resources=(-S "$root/src/main/res")
IFS=: read -ra aars < "$target/aars.txt" || true  # one line, with no newline at its end
for aar in "${aars[@]}"; do
    dir="$target/aars/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test's classes are Robolectric's, for the tests alone.
    case "$aar" in */androidx/test/*) classes=test-classes ;; *) classes=classes ;; esac
    unzip -q -o "$dir/classes.jar" -d "$target/$classes"
    if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    -M "$root/src/main/AndroidManifest.xml" "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:com.github.gcacace.signaturepad:com.google.android.gms.common
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.dorvivex.veco
PROPERTIES
