#!/usr/bin/perl
# Rewrites a copy of an AAR's res/ folder in place so that aapt 1 (Android 10) accepts it.
use strict; use warnings; use File::Find;
my $dir = shift or die "usage: fix-res.pl RES_DIR\n";
my (@files, %macro);
find(sub { push @files, $File::Find::name if /\.xml$/ }, $dir);
sub slurp { open my $h, '<', $_[0] or die "$_[0]: $!"; local $/; <$h> }
for my $f (grep m{/values[^/]*/[^/]+$}, @files) {
  my $s = slurp($f);
  $macro{$1} = $2 while $s =~ m{<macro name="([^"]+)">([^<]*)</macro>}g;
}
for my $f (@files) {
  my $s = my $old = slurp($f);
  if ($f =~ m{/values[^/]*/[^/]+$}) {
    $s =~ s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
    $s =~ s{<id name=}{<item type="id" name=}g;
    $s =~ s{</id>}{</item>}g;
    $s =~ s{(<attr\s[^>]*name="android:[^>]*>)}{(my $t = $1) =~ s/\s+format="[^"]*"//; $t}ge;
    $s =~ s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
    $s =~ s{<font name="([^"]+)">([^<]*)</font>}{<item type="font" name="$1">$2</item>}g;
    $s =~ s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
    $s =~ s{\s*<item name="android:lStar">[^<]*</item>}{}g;
  } else {
    $s =~ s{"\@id/}{"\@+id/}g;
    $s =~ s{\s+android:lStar="[^"]*"}{}g;
  }
  1 while $s =~ s{\@macro/([\w.]+)}{$macro{$1} // die "$f: unknown macro $1\n"}e;
  $s =~ s{\@android:color/system_\w+}{\@android:color/black}g;
  next if $s eq $old;
  open my $h, '>', $f or die "$f: $!"; print $h $s; close $h;
}
