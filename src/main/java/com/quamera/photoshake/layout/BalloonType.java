package com.quamera.photoshake.layout;

/** 
 * BalloonArtの吹き出しの種類を定義します。
 */
public enum BalloonType {
   TextOnly, 
   Speech,  // 通常の吹き出し
   Shout,   // 怒鳴り
   Thought, // 思考
   Whisper, // ささやく
   Exclaim, // 驚く
   Media,   // メディア
   /**
    * Sentence has no tail; SpeechBubble sets its tailPath to null.
    */
   Sentence
}
