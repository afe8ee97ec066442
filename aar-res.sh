#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project dir.
# 1. unzips every AAR that maven-dependency-plugin copied to target/aar/
# 2. puts each AAR's classes.jar (and libs/*.jar) classes into target/classes
# 3. compiles app res + all AAR res in ONE aapt run -> target/resources.ap_ + R.java
#    for the app package and for every AAR package (same ids everywhere)
# 4. compiles those R.java files into target/classes
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
if [ -f "$T/resources.ap_" ] && [ -z "$(find pom.xml "$0" fix-res.pl r-packages.txt src/main/AndroidManifest.xml src/main/res $(ls -d src/main/assets 2>/dev/null) -newer "$T/resources.ap_" | head -1)" ]; then
  echo "aar-res: up to date"; exit 0
fi
rm -rf "$T/aar-x" "$T/r-src"
mkdir -p "$T/aar-x" "$T/r-src" "$T/classes"
RES=(-S src/main/res)
PKGS=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"  # with META-INF/*.kotlin_module: Kotlin needs them
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # the AAR's classes use its R class: have aapt write one for its package
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# SlidingUpPanel 3.4.0 and ViewPagerIndicator 2.4.1.1 are built on the support library: point their classes
# at the same members in androidx (ViewPager and PagerAdapter first: they moved to androidx.viewpager)
python3 tools/relocate.py android/support/v4/view/ViewPager=androidx/viewpager/widget/ViewPager \
  android/support/v4/view/PagerAdapter=androidx/viewpager/widget/PagerAdapter android/support/v4/view/=androidx/core/view/ android/support/v4/widget/=androidx/core/widget/ \
  android/support/v7/widget/=androidx/recyclerview/widget/ -- $(find "$T/classes/com/sothree" "$T/classes/com/viewpagerindicator" -name '*.class')
perl fix-res.pl "$T"/aar-x/* > "$T/aar-x/dropped.txt"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I "$FW" $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}"):$(cat r-packages.txt)" \
  -J "$T/r-src" -F "$T/resources.ap_"
# styleable fields for android: attrs that aapt could not link (e.g. ColorStateListItem_android_lStar):
# alias them to the same-named app attr, so library code that reads them finds the field
while read -r sty attr; do
  perl -0pi -e "s/(public static final int ${sty}_${attr} = (\d+);)/\$1 public static final int ${sty}_android_${attr} = \$2;/g" \
    $(grep -rl "${sty}_${attr} = " "$T/r-src")
done < "$T/aar-x/dropped.txt"
javac -nowarn -d "$T/classes" $(find "$T/r-src" -name R.java)
