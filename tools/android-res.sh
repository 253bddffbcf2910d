#!/usr/bin/env bash
# Android build step for a plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# (copy-dependencies) has copied every AAR dependency into target/aar/main/
# (compile and runtime scope) and target/aar/test/ (test scope).
#
#   bash tools/android-res.sh <basedir> <build-dir> <minSdk> <targetSdk> \
#        <versionCode> <versionName>
#
# 1. Unzips each AAR into target/aar/{main,test}/x/<name>/ and puts its
#    classes (classes.jar and libs/*.jar) on the class path: Maven puts no AAR
#    on a class path, so they are unzipped into target/classes (main AARs) and
#    target/test-classes (test AARs).
# 2. Runs Debian's aapt over src/main/res plus the res/ of every AAR, linked
#    against Debian's framework-res.apk (API 29): writes R.java for the app's
#    package and for every library package into target/generated-sources/r,
#    and the binary resource APK (with the compiled manifest and the assets)
#    target/resources.ap_, which Robolectric loads.
#    The manifest is copied to target/android/AndroidManifest.xml with
#    ${applicationId} replaced by the package (aapt rejects the '$'), and a
#    Gradle-like BuildConfig.java is generated unless the sources have one.
# 3. Writes target/generated-test-resources/android/com/android/tools/
#    test_config.properties, which tells Robolectric where they are
#    (Robolectric 4.18.1 reads only android_merged_manifest,
#    android_resource_apk and android_custom_package from it; the assets and
#    resources come from the resource APK).
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$2
MIN_SDK=$3
TARGET_SDK=$4
VERSION_CODE=${5:-1}
VERSION_NAME=${6:-1.0}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
SRC_MANIFEST=$BASE/src/main/AndroidManifest.xml
MANIFEST=$OUT/android/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
CONFIG_DIR=$OUT/generated-test-resources/android/com/android/tools

log() { echo "[android-res] $*" >&2; }

# --- 0. Debian's aapt, framework-res.apk and unzip: installed when missing --
MISSING=()
command -v aapt >/dev/null 2>&1 || MISSING+=(aapt)
[ -f "$FRAMEWORK" ] || MISSING+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || MISSING+=(unzip)
if [ ${#MISSING[@]} -gt 0 ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    log "installing Debian packages: ${MISSING[*]}"
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq >&2
    apt-get install -y -qq --no-install-recommends "${MISSING[@]}" >/dev/null
  else
    log "missing: run (as root) apt-get install ${MISSING[*]}"
    exit 1
  fi
fi

# --- 1. AARs: unzip them, put their classes on the class path --------------
# unzip keeps the archive's timestamps, so re-running it does not make the
# compiler think that anything changed.
# AARs are built with aapt2, whose values XML aapt (1) partly rejects:
#  - <id name="x"/>                         -> <item type="id" name="x"/>
#  - <attr name="android:x" format="y"/> in a declare-styleable re-defines a
#    framework attribute ("has already been defined") -> drop the format
#  - <dimen name="x">30%</dimen> (a fraction)  -> <item type="dimen" format="fraction">
#  - res/*-v30 and up (API 30+ resources, e.g. material's dynamic colours
#    @android:color/system_*): dropped, they don't link against API 29
#  - a layout that refers to an id before its @+id ("No resource found that
#    matches the given name ... '@id/x'")       -> refer to it as @+id/x
fix_res() { # <res dir>
  local f
  # resources for API levels above framework-res.apk's 29 can't be linked
  rm -rf "$1"/*-v3[0-9] "$1"/*-v3[0-9]-* "$1"/*-v[4-9][0-9] "$1"/*-v[4-9][0-9]-*
  for f in "$1"/*/*.xml; do
    [ -f "$f" ] || continue
    case $f in */values*/*) ;; *) sed -i -e 's/"@id\//"@+id\//g' "$f"; continue ;; esac
    sed -i \
      -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' \
      -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' \
      -e 's/<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/g' \
      "$f"
  done
}

unpack_aars() { # <dir with *.aar> <classes dest>
  local dir=$1 dest=$2 aar x j
  [ -d "$dir" ] || return 0
  mkdir -p "$dest" "$dir/x"
  for aar in "$dir"/*.aar; do
    [ -f "$aar" ] || continue
    x=$dir/x/$(basename "$aar" .aar)
    if ! { [ -f "$x/.done" ] && [ "$x/.done" -nt "$aar" ]; }; then
      rm -rf "$x"; mkdir -p "$x"
      unzip -qo "$aar" -d "$x"
      [ -d "$x/res" ] && fix_res "$x/res"
      touch "$x/.done"
    fi
    # every time (0.5 s): target/classes may have been cleaned on its own
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$dest"
    done
  done
}
unpack_aars "$OUT/aar/main" "$OUT/classes"
unpack_aars "$OUT/aar/test" "$OUT/test-classes"

# --- 2. aapt: R.java + resources.ap_ ----------------------------------------
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

manifest_attr() { sed -n "s/.*[[:space:]]android:$2=\"\([^\"]*\)\".*/\1/p" "$1" | head -n 1; }
replace_if_changed() { if cmp -s "$1.tmp" "$1"; then rm -f "$1.tmp"; else mv -f "$1.tmp" "$1"; fi; }

APP_PACKAGE=$(manifest_package "$SRC_MANIFEST")
[ -n "$APP_PACKAGE" ] || { log "no package= in $SRC_MANIFEST"; exit 1; }

# the manifest that aapt and Robolectric read: placeholders filled in
mkdir -p "$OUT/android"
sed "s/\${applicationId}/$APP_PACKAGE/g" "$SRC_MANIFEST" > "$MANIFEST.tmp"
replace_if_changed "$MANIFEST"


RES_ARGS=()
[ -d "$RES" ] && RES_ARGS+=(-S "$RES")
declare -A LIB_RTXT=()   # library package -> its R.txt files
INPUTS=("$MANIFEST" "$BASE/pom.xml" "$0" "$OUT/aar/main")
[ -d "$RES" ] && INPUTS+=("$RES")
[ -d "$ASSETS" ] && INPUTS+=("$ASSETS")
for d in "$OUT"/aar/main/x/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    INPUTS+=("$d/res")
  fi
  # a library gets its own R class when it has resource symbols (R.txt)
  if [ -s "$d/R.txt" ]; then
    pkg=$(manifest_package "$d/AndroidManifest.xml")
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && LIB_RTXT[$pkg]+=" $d/R.txt"
  fi
done

# A library's R holds only the symbols of its own R.txt, with the app's final
# ids (as the Android Gradle plugin does); aapt's --extra-packages would give
# every library a copy of the whole R (~5000 fields each) and slow javac down.
# Symbols that the linked resources lack (resources of older dependency
# versions, or of res/*-v30+ dropped above) get 0, "no resource", so that
# library code that names them still links.
write_library_r() { # <package> <app R.txt> <library R.txt>...
  local pkg=$1 app_rtxt=$2; shift 2
  local dir=$GEN/${pkg//.//}
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 SUBSEP $3; jt[k] = $1; v = $0
                sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 SUBSEP $3
      if (seen[k]++) next
      if (k in val) { t = jt[k]; v = val[k] }
      else { missing++; t = $1; v = ($1 == "int[]") ? "{ }" : "0" }
      types[$2] = 1
      body[$2] = body[$2] "    public static final " t " " $3 " = " v ";\n" }
    END {
      print "/* generated by tools/android-res.sh from R.txt */"
      print "package " pkg ";"
      print "public final class R {"
      for (t in types) { print "  public static final class " t " {"; printf "%s", body[t]; print "  }" }
      print "}"
      if (missing) printf("[android-res] %s: %d symbols not in the linked resources, set to 0\n", pkg, missing) > "/dev/stderr"
    }' "$app_rtxt" "$@" > "$dir/R.java"
}

# skip aapt when nothing changed since the last run
SIGNATURE="minSdk=$MIN_SDK targetSdk=$TARGET_SDK versionCode=$VERSION_CODE versionName=$VERSION_NAME"
if [ -f "$APK" ] && [ -d "$GEN" ] && [ "$(cat "$OUT/aapt-symbols/signature" 2>/dev/null)" = "$SIGNATURE" ] \
   && [ -z "$(find "${INPUTS[@]}" -newer "$APK" -print -quit)" ]; then
  log "resources up to date"
else
  rm -rf "$GEN" "$OUT/aapt-symbols"; mkdir -p "$GEN" "$OUT/aapt-symbols"
  ASSET_ARGS=()
  [ -d "$ASSETS" ] && ASSET_ARGS+=(-A "$ASSETS")
  log "aapt: $(( ${#RES_ARGS[@]} / 2 )) res dirs, ${#LIB_RTXT[@]} library R classes"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    -I "$FRAMEWORK" \
    --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
    --version-code "$VERSION_CODE" --version-name "$VERSION_NAME" \
    -J "$GEN" --output-text-symbols "$OUT/aapt-symbols" -F "$APK.tmp"
  for pkg in "${!LIB_RTXT[@]}"; do
    # shellcheck disable=SC2086
    write_library_r "$pkg" "$OUT/aapt-symbols/R.txt" ${LIB_RTXT[$pkg]}
  done
  echo "$SIGNATURE" > "$OUT/aapt-symbols/signature"
  mv -f "$APK.tmp" "$APK"
fi

# BuildConfig as the Android Gradle plugin writes it (unless the app has one);
# versionCode/versionName of the manifest win over the pom's, as in aapt
BUILD_CONFIG=$GEN/${APP_PACKAGE//.//}/BuildConfig.java
if [ ! -f "$BASE/src/main/java/${APP_PACKAGE//.//}/BuildConfig.java" ]; then
  code=$(manifest_attr "$SRC_MANIFEST" versionCode); code=${code:-$VERSION_CODE}
  name=$(manifest_attr "$SRC_MANIFEST" versionName); name=${name:-$VERSION_NAME}
  mkdir -p "$(dirname "$BUILD_CONFIG")"
  cat > "$BUILD_CONFIG.tmp" <<JAVA
/* generated by tools/android-res.sh */
package $APP_PACKAGE;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = $code;
  public static final String VERSION_NAME = "$name";
}
JAVA
  replace_if_changed "$BUILD_CONFIG"
fi

# --- 3. Robolectric's test_config.properties --------------------------------
mkdir -p "$CONFIG_DIR"
cat > "$CONFIG_DIR/test_config.properties.tmp" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
replace_if_changed "$CONFIG_DIR/test_config.properties"
