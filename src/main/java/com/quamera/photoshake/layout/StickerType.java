/*
 * Lists the sticker kinds as enum constants, with trailing comments grouping emoji-style,
 * Halloween and Christmas sets. Constant order fixes each ordinal, so inserting a constant shifts
 * every later ordinal.
 */
package com.quamera.photoshake.layout;

/** 
 * StickerArtの種類を定義します。
 */
public enum StickerType {
   Mouse,
   Event, Sakura, Tulip, Clover,
   Heart, Break, Star, Crown, Pin,
   Light, Close,
   HandRight, HandLeft, FootRight, FootLeft,
   HandNote, HandMask, FootIdea, FootBalloon,
   Slide, 
   TV, Hearts, Rips, Butterfly, Crab, Fish, Urchin, iPhone,
   Shake, Photoshake,
   Pumpkin, Apple, Arrow, Lock, Cloud,       // 絵文字系
   Android, Fire, Bomb, Star2, Cup, Question,       // 絵文字系2
   Exclamation, AtSign, Music, Music2, ZZZ, Sweat, Vertigo, // 絵文字系3
   Pumpkin1, Pumpkin2, Pumpkin3, Pumpkin4, RIP, WitchCap, Bats,   //　 Halloween
   HorrorHouse, Witch, Dracula, Reaper, Casper,
   SnowMan, SnowCloud, SnowCrystal, Rudolf, Penguin, SantaFace, Santa, // Christmas
   XTree, XLeaf, XStar, XBell, XMAS, XGift, XStaff, XCap, XCap2
}
