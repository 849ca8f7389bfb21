#!/usr/bin/env bash
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml).
# 1. unpacks every AAR that maven-dependency-plugin copied to $AAR_FILES (main) and
#    $AAR_TEST_FILES (test-only), one folder per AAR under $AAR_DIR;
# 2. extracts each AAR's classes.jar (and libs/*.jar) into $CLASSES_DIR (main) or
#    $TEST_CLASSES_DIR (test-only), so javac and surefire see them;
# 3. runs aapt over the app's res + every AAR's res (app first = wins) -> R.java for the
#    app and for every library package whose R is needed (--extra-packages), plus
#    $RES_APK (resources.arsc + compiled res + manifest + assets) that Robolectric loads;
# 4. writes com/android/tools/test_config.properties into $TEST_CLASSES_DIR.
set -euo pipefail

for v in AAPT FRAMEWORK_RES APP_PACKAGE MANIFEST RES_DIR ASSETS_DIR AAR_FILES AAR_TEST_FILES \
         AAR_DIR CLASSES_DIR TEST_CLASSES_DIR GEN_DIR RES_APK; do
  [ -n "${!v:-}" ] || { echo "aapt-prepare: $v not set" >&2; exit 1; }
done
command -v "$AAPT" >/dev/null || { echo "aapt-prepare: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt-prepare: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

unzip_to() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$AAR_DIR" "$GEN_DIR"
mkdir -p "$AAR_DIR" "$GEN_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

res_args=()
assets_args=()
[ -d "$ASSETS_DIR" ] && assets_args=(-A "$ASSETS_DIR")
packages=()
candidates=()
unpack_all() { # aar-files-dir classes-dest main(1)/test(0)
  local aar name d j pkg
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    d="$AAR_DIR/$name"
    unzip_to "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip_to "$j" "$2"; done
    [ "$3" = 1 ] || continue
    if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then assets_args+=(-A "$d/assets"); fi
    pkg=$(tr '\n\r\t' '   ' < "$d/AndroidManifest.xml" | sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      packages+=("$pkg")          # app code may use this library's R
    else
      candidates+=("$pkg")        # no res of its own; R needed only if its code uses it
    fi
  done
  shopt -u nullglob
}
unpack_all "$AAR_FILES" "$CLASSES_DIR" 1
[ -d "$AAR_TEST_FILES" ] && unpack_all "$AAR_TEST_FILES" "$TEST_CLASSES_DIR" 0

# Old AARs' classes may use their own R for symbols inherited from dependencies
# (R.txt non-empty, res/ empty): keep a package if any library class references <pkg>/R$.
for pkg in "${candidates[@]}"; do
  if grep -r -a -q -F --include='*.class' --exclude='R.class' --exclude='R$*.class' \
       "${pkg//.//}/R\$" "$CLASSES_DIR"; then
    packages+=("$pkg")
  fi
done
packages=($(printf '%s\n' "${packages[@]}" | grep -v -x -F -e "$APP_PACKAGE" -e '' | sort -u || true))

extra_args=()
[ ${#packages[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
echo "aapt-prepare: $(( ${#res_args[@]} / 2 )) library res dirs; R classes also for: ${packages[*]}"

mkdir -p "$(dirname "$RES_APK")"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$RES_DIR" "${res_args[@]}" \
  "${assets_args[@]}" \
  "${extra_args[@]}" \
  -J "$GEN_DIR" \
  -F "$RES_APK"

mkdir -p "$TEST_CLASSES_DIR/com/android/tools"
cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
EOF
echo "aapt-prepare: wrote $RES_APK and test_config.properties"
