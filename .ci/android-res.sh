#!/usr/bin/env bash
# Android resource step for a Maven-only build (no Gradle, no Android SDK).
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has put
# main AARs in target/aars/main and test-only AARs in target/aars/test.
# 1. unpacks each AAR: classes.jar (+ libs/*.jar) -> target/classes (or target/test-classes),
#    res/ -> passed to aapt, manifest package -> --extra-packages
# 2. aapt (Debian, v1) -> R.java for the app and every library package + target/resources.ap_
# 3. javac R.java -> target/classes
# 4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
T="$BASE/target"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=${APP_PACKAGE:-com.branotix.movesformk11}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

unpack_classes() { # aar-dir out-dir
  local d=$1 out=$2
  # keep META-INF/*.kotlin_module: Kotlin needs it to see top-level functions (core-ktx's children etc.)
  [ -f "$d/classes.jar" ] && (cd "$out" && unzip -qo "$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && unzip -qo "$j"); done
  rm -f "$out/META-INF/MANIFEST.MF"
  return 0
}

RES_ARGS=()
PKGS=()
for aar in "$T"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$T/aar-x/$name"; mkdir -p "$d"; (cd "$d" && unzip -qo "$aar")
  unpack_classes "$d" "$T/classes"
  if [ -d "$d/res" ]; then
    # aapt v1 does not know the aapt2 shorthand <id name="x"/>: rewrite to <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ -f "$T/aars/main/$name.aar" ] && continue   # already on the main class path
  d="$T/aar-x/$name"; mkdir -p "$d"; (cd "$d" && unzip -qo "$aar")
  unpack_classes "$d" "$T/test-classes"
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

javac -nowarn -Xlint:-options --release 8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(echo ${#PKGS[@]}) library packages, apk $(stat -c %s "$T/resources.ap_") bytes"
