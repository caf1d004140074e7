#!/usr/bin/env bash
# Build step (phase generate-sources, run by exec-maven-plugin): puts the AARs' classes on the class path,
# links the app's res/ with the AARs' res/ through Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
pkg="$1"
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
app="$root/002_partner1/src/main"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
rm -rf "$t/src"
sargs=(); pkgs=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); o="$t/aar/$n"
  if [ ! -f "$o/.done" ]; then
    rm -rf "$o"; mkdir -p "$o"; unzip -q -o "$a" -d "$o"
    [ -f "$o/classes.jar" ] && unzip -q -o "$o/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    # Kotlin finds an AAR's top-level functions (e.g. core-ktx's Uri.toFile) through its .kotlin_module file.
    [ -f "$o/classes.jar" ] && unzip -q -o "$o/classes.jar" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true
    for j in "$o"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$o/res" ]; then
      # aapt1 reads only the older resource syntax: rewrite the aapt2-only forms.
      find "$o/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
      find "$o/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    fi
    touch "$o/.done"
  fi
  [ -d "$o/res" ] && [ -n "$(ls -A "$o/res")" ] && sargs+=(-S "$o/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$o/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$app/AndroidManifest.xml" -S "$app/res" "${sargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$t/generated-sources/r" \
  --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
P
