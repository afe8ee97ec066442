#!/usr/bin/perl
# Rewrites unpacked AAR res so that Debian's aapt (v1, framework-res.apk of API 29) takes it.
# usage: perl fix-res.pl DIR...   (edits DIR/res/**.xml in place; prints "Styleable X" pairs
# for android:X attrs it had to drop from styleables, so R.java can get Styleable_android_X)
use strict; use warnings; use File::Find;
my @res = map { "$_/res" } grep { -d "$_/res" } @ARGV;
for my $r (@res) {              # drop folders for API 30 and up (their attrs are not in framework-res)
  opendir my $dh, $r or die; for (readdir $dh) { system('rm', '-rf', "$r/$_") if /-v(\d+)$/ && $1 > 29 } closedir $dh;
}
my @files; find(sub { push @files, $File::Find::name if /\.xml$/ }, @res);
my %fw = map { /android:attr\/(\w+)/ ? ($1 => 1) : () }        # android attrs that framework-res.apk has
  `aapt dump resources /usr/share/android-framework-res/framework-res.apk | grep ' android:attr/'`;
my (%macro, %s);
for my $f (@files) { open my $h, '<', $f or die; local $/; $s{$f} = <$h>; close $h;
  $macro{$1} = $2 while $s{$f} =~ /<macro name="([^"]+)">\s*(.*?)\s*<\/macro>/gs }
for my $f (@files) {
  local $_ = $s{$f}; my $o = $_;
  s/<macro name="[^"]+">.*?<\/macro>\s*//gs;                        # aapt2 macros: drop definitions,
  for my $i (1..5) { s/\@macro\/([\w.]+)/$macro{$1} \/\/ die "macro $1"/ge }  # expand uses
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;        # <id/> shorthand
  s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;  # no format= on android: attrs
  s/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;  # % dimens
  s/"\@id\//"\@+id\//g if $f !~ m{/values[^/]*/};                   # forward @id refs in layouts
  s{(<declare-styleable name="(\w+)">)(.*?)(</declare-styleable>)}{   # android: attrs newer than API 29
    my ($open, $sty, $body, $close) = ($1, $2, $3, $4); my $all = $body;  # in styleables: use the app
    $body =~ s{<attr name="android:(\w+)"\s*/>}{ my $a = $1; $fw{$a} ? $& : do {  # attr of that name
      print "$sty $a\n"; $all =~ /<attr [^>]*name="$a"/ ? '' : "<attr name=\"$a\"/>" } }ge;
    "$open$body$close" }gse;
  s/\s*<item name="android:(\w+)">.*?<\/item>/$fw{$1} ? $& : ''/gse; # ... in styles
  s/\s+android:(\w+)="[^"]*"/$fw{$1} ? $& : ''/ge;                   # ... as XML attributes
  if ($_ ne $o) { open my $w, '>', $f or die; print $w $_; close $w }
}
