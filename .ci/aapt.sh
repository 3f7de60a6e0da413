#!/usr/bin/env bash
# Build step run by maven-antrun (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class path and makes R and target/resources.ap_ with aapt.
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
# Packages of the stand-ins in stubs/android that have resources of their own.
STUB_PKGS="br.liveo.navigationliveo co.ceryle.fitgridview"
T=$PWD/target
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && unzip -qo "$f"); fi
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar" || [ $? -eq 11 ])
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$T"/test-aar-files/*.aar; do
  [ -f "$f" ] || continue
  unzip -p "$f" classes.jar > "$T/tmp-classes.jar" && (cd "$T/test-classes" && unzip -qo "$T/tmp-classes.jar")
done
rm -f "$T/tmp-classes.jar"
[ -d stubs/android/res ] && res=(-S stubs/android/res "${res[@]}")
extra=$(printf '%s:' "${pkgs[@]}" $STUB_PKGS); extra=${extra%:}
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$FW" \
  --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.velrato.rtekampus
EOP
