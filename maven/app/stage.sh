#!/bin/bash
# Stage the app's sources for kapt and the compilers: target/stage/src gets every hand-written file of src/main/java and stubs/,
# less those listed in excluded.txt; target/stage/gen gets the checked-in annotation-processor output (Hilt, Dagger, Room),
# which kapt must not read (it regenerates its own set; kapt-dedupe.sh then keeps the checked-in copy).
set -e
B="$1"; TOP="$(cd "$B/../.." && pwd)"; D="$B/target/stage"
rm -rf "$D"; mkdir -p "$D/src" "$D/gen"
EX=$(grep -v '^\s*#' "$B/excluded.txt" | sed 's/\s*#.*//; /^\s*$/d' || true)
GEN='_(Factory|HiltModules.*|MembersInjector|GeneratedInjector|HiltComponents|ComponentTreeDeps|Impl)\.java$'
n=0; g=0; x=0
for root in "$TOP/src/main/java" "$TOP/stubs/android"; do
  [ -d "$root" ] || continue
  while IFS= read -r -d '' f; do
    rel="${f#$root/}"
    if grep -qxF "$rel" <<<"$EX"; then x=$((x+1)); continue; fi
    if [[ "$rel" =~ $GEN ]]; then to="$D/gen"; g=$((g+1)); else to="$D/src"; n=$((n+1)); fi
    mkdir -p "$to/$(dirname "$rel")"; cp "$f" "$to/$rel"
  done < <(find "$root" \( -name '*.kt' -o -name '*.java' \) -print0)
done
echo "stage: $n sources, $g checked-in generated files, $x excluded"
