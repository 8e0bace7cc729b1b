#!/usr/bin/env bash
# Joins the AndroidX AARs to the build: their classes go into target/classes, their resources and
# the app's own go through Debian's aapt, which writes R for the app and every library package.
# Robolectric then reads the linked resources through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S src/main/res)
PACKAGES=()
for AAR in $(tr ':' ' ' < "$T/aars.txt"); do
    DIR="$T/aar/$(basename "$AAR" .aar)"
    mkdir -p "$DIR"
    (cd "$DIR" && jar xf "$AAR")
    for JAR in "$DIR"/classes.jar "$DIR"/libs/*.jar; do
        if [ -f "$JAR" ]; then JAR=$(realpath "$JAR"); (cd "$T/classes" && jar xf "$JAR"); fi
    done
    if [ -d "$DIR/res" ]; then
        # aapt v1 does not take <id name="x"/> in values files
        find "$DIR/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        RES+=(-S "$DIR/res")
    fi
    PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$DIR/AndroidManifest.xml" | head -n 1)
    # a package whose R is kept in src/main/java gets no generated one
    if [ -n "$PACKAGE" ] && [ ! -f "src/main/java/${PACKAGE//.//}/R.java" ]; then
        PACKAGES+=("$PACKAGE")
    fi
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$(realpath "$T/resources.ap_")
android_custom_package=com.talnero.timer
PROPS
