#!/bin/bash
# After kapt: drop every generated file whose twin is checked in (staged in target/stage/gen), so the checked-in copy is compiled exactly once.
set -e
B="$1"; S="$B/target/stage/gen"; G="$B/target/generated-sources/kapt/compile"
n=0
while IFS= read -r -d '' f; do
  rel="${f#$G/}"
  if [ -f "$S/$rel" ]; then rm "$f"; n=$((n+1)); fi
done < <(find "$G" -name '*.java' -print0)
echo "kapt-dedupe: removed $n generated duplicates; kept $(find "$G" -name '*.java' | wc -l) generated files"
