#!/bin/bash
# Runs in Maven's generate-sources phase: unpacks the AARs onto the class path, makes R with Debian's aapt,
# tells Robolectric where the app's resources are, and makes the shop server stand-in's key and host files.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/stub-keys

res_args=()
packages=()
for aar in $T/aars/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                # exit code 11: the jar holds only META-INF (support-v4's), so there is nothing to unpack
                unzip -qo "$jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]
            fi
        done
        touch "$dir"
    fi
    if [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.android.tdp.shop
EOF

# The stand-in answers the app's host names on this machine (see stubs/server).
K=$T/stub-keys
echo "127.0.0.2 a.shop.example api.shop.example api.store.example h5.shop.example" > $K/hosts
if [ ! -f $K/trust.p12 ]; then
    keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example \
        -ext SAN=dns:a.shop.example,dns:api.shop.example,dns:api.store.example,dns:h5.shop.example \
        -storetype PKCS12 -keystore $K/server.p12 -storepass changeit
    keytool -exportcert -alias shop -keystore $K/server.p12 -storepass changeit -file $K/shop.crt
    keytool -importcert -noprompt -alias shop -file $K/shop.crt -storetype PKCS12 -keystore $K/trust.p12 -storepass changeit
fi
