#!/usr/bin/env bash
# Build step run by Maven (process-resources): puts the support library's AAR classes on the
# class path and packages res/ with Debian's aapt, keeping the ids that R.java gives.
set -euo pipefail
T=target
mkdir -p $T/classes
for aar in $T/aar/*.aar; do
  mark=$T/aar/.$(basename "$aar").done
  [ -f "$mark" ] && continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
  [ -f "$tmp/classes.jar" ] && { unzip -q -o "$tmp/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }
  rm -rf "$tmp"; touch "$mark"
done
# res/ plus public.xml naming R.java's id for each resource that res/ defines
rm -rf $T/res && cp -r src/main/res $T/res
R=src/main/java/cn/com/rensanex/mozu/R.java
defined() { # type name
  case $1 in
    id|attr|styleable) return 0 ;;
    layout|anim|raw|drawable) ls src/main/res/$1*/"$2".* >/dev/null 2>&1 ;;
    *) grep -qs "name=\"$2\"" src/main/res/values/*.xml ;;
  esac
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '/static final class/{t=$5} /=0x7f/{sub(/;.*/,"",$5); split($5,a,"="); print t, a[1], a[2]}' $R |
  while read -r type name id; do
    defined "$type" "$name" || continue
    [ "$type" = id ] && echo "  <item type=\"id\" name=\"$name\"/>"
    echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done
  echo '</resources>'
} > $T/res/values/public.xml
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S $T/res "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/mozu.ap_
