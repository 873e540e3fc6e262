package com.quamera.photoshake.frame;

/**
 * Layout templates, named T<cell count>_<index>. LayoutTemplates builds the cells of each one:
 * index 0 tiles the frame in rows, 1 in columns, and 2 gives the first photo a larger cell.
 */
public enum TemplateType {
    T1_0, T2_0, T2_1, T3_0, T3_1, T3_2, T4_0, T4_1, T4_2,
    T5_0, T5_1, T5_2, T6_0, T6_1, T6_2, T7_0, T7_1, T7_2,
    T8_0, T8_1, T8_2, T9_0, T9_1, T9_2, T10_0, T10_1, T10_2,
    T11_0, T11_1, T11_2, T12_0, T12_1, T12_2, T13_0, T13_1, T13_2,
    T14_0, T14_1, T14_2, T15_0, T15_1, T15_2, T16_0, T16_1, T16_2,
    T17_0, T17_1, T17_2, T18_0, T18_1, T18_2, T19_0, T19_1, T19_2,
    T20_0, T20_1, T20_2, T21_0, T21_1, T21_2, T22_0, T22_1, T22_2,
    T23_0, T23_1, T23_2, T24_0, T24_1, T24_2, T25_0, T25_1, T25_2,
    T26_0, T26_1, T26_2, T27_0, T27_1, T27_2, T28_0, T28_1, T28_2,
    T29_0, T29_1, T29_2, T30_0, T30_1, T30_2
}
