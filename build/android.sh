#!/bin/bash
# Android build steps that Maven has no plugin for: unpack the AARs' classes, jetify the libraries built on
# the old support library, link the resources with Debian's aapt into R classes and an .ap_ for Robolectric.
# Args: the jetifier class path, the manifest package.
set -euo pipefail
JETIFIER_CP="$1"; APP_PACKAGE="$2"
T=target; CLASSES=$T/classes; AARS=$T/aars
mkdir -p "$CLASSES" $T/generated-sources/r $T/test-classes/com/android/tools
if [ ! -f $T/.aars-unpacked ]; then
    for aar in $AARS/*.aar; do
        dir="${aar%.aar}"; rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    done
    mkdir -p $T/jetify-out
    for lib in $T/jetify-in/*; do
        java -cp "$JETIFIER_CP" build/Jetify.java "$lib" "$T/jetify-out/$(basename "$lib")"
    done
    for lib in $T/jetify-out/*.aar; do
        dir="$AARS/$(basename "${lib%.aar}")"; rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$lib" -d "$dir"
    done
    for dir in $AARS/*/; do
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$CLASSES" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$CLASSES" -x 'META-INF/*'; done
        # aapt v1 rejects the <id name="x"/> form of newer AARs
        [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    done
    for jar in $T/jetify-out/*.jar; do unzip -qo "$jar" -d "$CLASSES" -x 'META-INF/*'; done
    touch $T/.aars-unpacked
fi
RES_ARGS=(); PACKAGES="com.elmemex.ad:com.elmemex.base:com.elvitor.module.radio"
for dir in $AARS/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$PACKAGES"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
