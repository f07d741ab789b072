#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars onto the class path, links the app's and the libraries' resources with Debian's aapt
# into target/resources.ap_ (the libraries get their R classes; the app keeps its own R.java), and
# tells Robolectric where the app is.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt $T/attrs/res/values

res=() pkgs=()
for aar in $T/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")") dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ "$scope" != test ] && [ -d "$dir/res" ]; then
        # aapt1 reads ids only as <item type="id" .../>.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# The framework-res of Debian lacks two attributes that androidx and the manifest use: declare them
# at their framework ids in a small package linked beside it.
cat > $T/attrs/AndroidManifest.xml <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > $T/attrs/res/values/attrs.xml <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <attr name="dataExtractionRules" format="reference"/>
    <public type="attr" name="dataExtractionRules" id="0x0101063e"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M $T/attrs/AndroidManifest.xml -S $T/attrs/res -I $FW -F $T/attrs.apk

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx androidx.appcompat | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -I $FW -I $T/attrs.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -F $T/resources.ap_ -J $T/generated-sources/aapt \
    --custom-package androidx.appcompat --extra-packages "$extra" 2> $T/aapt.log || { cat $T/aapt.log; exit 1; }

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zenbenex.moonagephoto
EOF
