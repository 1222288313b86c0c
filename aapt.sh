#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), and runs aapt 1 over app + library resources: R.java for the app and every
# library package with symbols (androidx.cardview excepted: src/main/java has its R) + resources.ap_.
set -euo pipefail
T=${1:-target}; APP=hu.gallerix.okoslotto
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes"
S=(-S src/main/res); PK=()
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  # aapt 1 knows no <id> tag and refuses a format on android: attrs in styleables (aapt2 syntax)
  [ -d "$d/res" ] && S+=(-S "$d/res") && find "$d/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && [ "$p" != androidx.cardview ] && PK+=("$p")
done
# a stand-in in stubs/libs replaces the library class of its name: drop that class and its nested ones
for s in $(cd stubs/libs && find . -name '*.java'); do c="$T/classes/${s%.java}"; rm -f "$c.class" "$c"\$*.class; done
# aapt 1 rejects @id/x before x's @+id/x in a layout: declare every id the libraries use
mkdir -p "$T/ids/values"; { echo '<resources>'; grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$T"/aar/*/res | sed 's/.*id\///' \
  | sort -u | sed 's/.*/<item type="id" name="&"\/>/'; echo '</resources>'; } > "$T/ids/values/ids.xml"; S+=(-S "$T/ids")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" \
  -J "$T/generated-sources/r" --custom-package $APP --extra-packages "$(IFS=:; echo "${PK[*]}")" \
  -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)   # R classes onto the class path
# Robolectric (binary resources) reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(realpath "$T")/resources.ap_" $APP > "$T/test-classes/com/android/tools/test_config.properties"
