/*
 * Builds one fixed lookup table of 306 rows of short values and publishes it through the static
 * field transitions, which class initialization fills by calling buildTransitions once. Every row
 * is a flat run of five-value entries, so entry k of a row sits at indices 5k to 5k+4 and a row of
 * length n holds n/5 entries. Each later call to buildTransitions builds the same values again
 * into new arrays. Nothing in the class reads the table after building it. No call order is needed
 * beyond the JVM running the initializer before the first access to transitions.
 */
package unnamed;

/**
 * Holds one jagged table of short values. transitions is public, static and final, and is filled
 * once, when the class is first initialized. final fixes only the reference, so a write to an
 * element through transitions is seen by every reader of the table. A class, not an interface:
 * the host's class loader rewrites calls to static interface methods into a form the JVM rejects.
 */
public final class TransitionTable
{
    // Each row holds entries of five values.
    public static final short[][] transitions = buildTransitions();

    /**
     * The method is public, so any caller can invoke this directly. Each call
     * builds a fresh table whose arrays are separate from those held by transitions, so edits to
     * one copy never reach the other.
     */
    public static short[][] buildTransitions() {
        // The size must match the highest assigned index plus one; every slot from 0 to 305 is
        // assigned, so no row is null. Assigning transitions[306] without raising this size throws
        // ArrayIndexOutOfBoundsException during class initialization, and the first user of
        // transitions then gets ExceptionInInitializerError. Raising the size without filling the
        // new slot leaves a null row in the table.
        short[][] transitions = new short[306][];
        // Each assignment here writes to the local array declared just above, which hides the
        // static field of the same name. While the class is initializing, the field is still null,
        // so writing rows through it would throw NullPointerException and initialization would
        // fail. Row 0 is one entry whose only value other than -1 is its third, 764, the smallest
        // third value anywhere in the table.
        transitions[0] = new short[]{(short) -1, (short) -1, (short) 764, (short) -1, (short) -1};
        // Row 1 has ten values and so two entries, with third values 766 and 767. Every row's
        // length must stay a multiple of five. On a row of length 7, a reader that steps through
        // entries in fives would start a second entry at index 5 and throw
        // ArrayIndexOutOfBoundsException on reaching index 9. Within a row the third values
        // usually run consecutively, while between rows one number is usually skipped: row 0 ends
        // at 764 and row 1 starts at 766.
        transitions[1] = new short[]{(short) 0, (short) -1, (short) 766, (short) 0, (short) 97,
                (short) 1026, (short) -1, (short) 767, (short) -6, (short) 0};
        // Row 2 pairs a fourth value of -4 with a fifth of 98 in its first entry, and -6 with 98
        // in its second. As a worked lookup, the second entry starts at index 5, so
        // transitions[2][7] is 770 and transitions[2][8] is -6. The second value is -1 in every
        // entry of this table, so it never tells one entry from another.
        transitions[2] = new short[]{(short) -1, (short) -1, (short) 769, (short) -4, (short) 98,
                (short) 1026, (short) -1, (short) 770, (short) -6, (short) 98};
        // Row 3 holds five entries in 25 values. To read the third value of its third entry, skip
        // two entries of five: the entry starts at index 10, so transitions[3][12] is 774, while
        // transitions[3][13] and transitions[3][14] are both 0. Its last entry starts at index 20
        // and holds 1026, -1, 776, -6 and 97.
        transitions[3] = new short[]{(short) -1, (short) -1, (short) 772, (short) -4, (short) 98,
                (short) 1026, (short) -1, (short) 773, (short) -6, (short) 0,
                (short) 0, (short) -1, (short) 774, (short) 0, (short) 0,
                (short) 1026, (short) -1, (short) 775, (short) -6, (short) 101,
                (short) 1026, (short) -1, (short) 776, (short) -6, (short) 97};
        // Row 4 is one entry whose fourth value is 0 and fifth value is 96. Zero and -1 are
        // distinct stored values. A reader that tests the fourth slot against -1 therefore treats
        // this entry differently from an entry such as row 8's, whose fourth slot is -1.
        transitions[4] = new short[]{(short) 0, (short) -1, (short) 778, (short) 0, (short) 96};
        // Row 5 has eleven entries and 55 values, and its third values run without a break from
        // 780 to 790, so entry k has third value 780 + k. For the last entry, k = 10, the value
        // sits at index 5 * 10 + 2 = 52 and equals 790. Its third entry, at indices 10 to 14, ends
        // in -1 and -1 while its neighbours end in other values, so one row can mix both kinds of
        // entry.
        transitions[5] = new short[]{(short) 0, (short) -1, (short) 780, (short) 0, (short) 97,
                (short) 1026, (short) -1, (short) 781, (short) -6, (short) 0,
                (short) 1026, (short) -1, (short) 782, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 783, (short) 0, (short) 101,
                (short) 0, (short) -1, (short) 784, (short) 0, (short) 97,
                (short) 1026, (short) -1, (short) 785, (short) -6, (short) 98,
                (short) 0, (short) -1, (short) 786, (short) 0, (short) 0,
                (short) 1026, (short) -1, (short) 787, (short) -6, (short) 0,
                (short) 1026, (short) -1, (short) 788, (short) -6, (short) 0,
                (short) 0, (short) -1, (short) 789, (short) 0, (short) 0,
                (short) 1026, (short) -1, (short) 790, (short) -6, (short) 98};
        // Row 6 mixes first values 1024 and 1026 across six entries: entries 0 and 2 start with
        // 1024 and the other four with 1026. In this row the fourth value follows the first, 0
        // after 1024 and -6 after 1026. Row 5 pairs 1026 with -1 as well, so the table holds no
        // fixed link between the two slots.
        transitions[6] = new short[]{(short) 1024, (short) -1, (short) 792, (short) 0, (short) 0,
                (short) 1026, (short) -1, (short) 793, (short) -6, (short) 98,
                (short) 1024, (short) -1, (short) 794, (short) 0, (short) 95,
                (short) 1026, (short) -1, (short) 795, (short) -6, (short) 105,
                (short) 1026, (short) -1, (short) 796, (short) -6, (short) 96,
                (short) 1026, (short) -1, (short) 797, (short) -6, (short) 0};
        // Row 7 is the single entry 1024, -1, 799, 0, 95. Rows 6 and 7 are the only rows that use
        // 1024 as a first value before row 131.
        transitions[7] = new short[]{(short) 1024, (short) -1, (short) 799, (short) 0, (short) 95};
        // From this row through row 174, every entry has -1 in both its fourth and fifth slots, so
        // within that span entries differ only in their first and third values. The (short) casts
        // matter only for out-of-range numbers. An int literal outside -32768 to 32767 does not
        // compile without a cast, and with a cast it wraps silently: (short) 40000 is stored as
        // 40000 - 65536 = -25536.
        transitions[8] = new short[]{(short) 1026, (short) -1, (short) 801, (short) -1, (short) -1};
        transitions[9] = new short[]{(short) 0, (short) -1, (short) 803, (short) -1, (short) -1};
        // Row 10 has two entries with the same first value, 1026, told apart only by the third
        // values 805 and 806. Nothing in the table forbids a repeated first value within a row. A
        // reader that scans a row for a first value and stops at the first match would return the
        // entry with 805 and never reach 806.
        transitions[10] = new short[]{(short) 1026, (short) -1, (short) 805, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 806, (short) -1, (short) -1};
        transitions[11] = new short[]{(short) 0, (short) -1, (short) 808, (short) -1, (short) -1};
        transitions[12] = new short[]{(short) 0, (short) -1, (short) 810, (short) -1, (short) -1};
        transitions[13] = new short[]{(short) 0, (short) -1, (short) 812, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 813, (short) -1, (short) -1};
        transitions[14] = new short[]{(short) 0, (short) -1, (short) 815, (short) -1, (short) -1};
        // Row 15 alternates 1026 and 0 as first values over five entries, with third values 817 to
        // 821. The alternation is stored entry by entry, not computed. Inserting an entry in the
        // middle shifts every later entry by five indices; the entry holding 821, for example,
        // would move from index 20 to index 25.
        transitions[15] = new short[]{(short) 1026, (short) -1, (short) 817, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 818, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 819, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 820, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 821, (short) -1, (short) -1};
        // Row 16 starts with an entry whose first value is -1, followed by one whose first value
        // is 0. Both have -1 in the second, fourth and fifth slots, so only the first slot and the
        // third values 823 and 824 tell them apart.
        transitions[16] = new short[]{(short) -1, (short) -1, (short) 823, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 824, (short) -1, (short) -1};
        transitions[17] = new short[]{(short) 1026, (short) -1, (short) 826, (short) -1, (short) -1};
        // Row 18 holds three entries with first values 0, 1026 and 0 and third values 828 to 830.
        // Its length is 15, so index 14, the fifth slot of the last entry, is the highest valid
        // index.
        transitions[18] = new short[]{(short) 0, (short) -1, (short) 828, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 829, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 830, (short) -1, (short) -1};
        transitions[19] = new short[]{(short) -1, (short) -1, (short) 832, (short) -1, (short) -1};
        transitions[20] = new short[]{(short) 0, (short) -1, (short) 834, (short) -1, (short) -1};
        transitions[21] = new short[]{(short) 0, (short) -1, (short) 836, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 837, (short) -1, (short) -1};
        transitions[22] = new short[]{(short) 0, (short) -1, (short) 839, (short) -1, (short) -1};
        // Row 23 ends with an entry whose first value is -1. That leaves four of its five values
        // at -1, and only the 843 in the third slot differs.
        transitions[23] = new short[]{(short) 1026, (short) -1, (short) 841, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 842, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 843, (short) -1, (short) -1};
        transitions[24] = new short[]{(short) -1, (short) -1, (short) 845, (short) -1, (short) -1};
        transitions[25] = new short[]{(short) -1, (short) -1, (short) 847, (short) -1, (short) -1};
        transitions[26] = new short[]{(short) 0, (short) -1, (short) 849, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 850, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 851, (short) -1, (short) -1};
        // Row 27 has ten entries that alternate first values 0 and 1026, starting with 0, and hold
        // third values 853 through 862. The tenth entry starts at index 45, so transitions[27][47]
        // is 862 and transitions[27].length is 50. Any index of 50 or more on this row throws
        // ArrayIndexOutOfBoundsException.
        transitions[27] = new short[]{(short) 0, (short) -1, (short) 853, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 854, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 855, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 856, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 857, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 858, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 859, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 860, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 861, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 862, (short) -1, (short) -1};
        transitions[28] = new short[]{(short) 1026, (short) -1, (short) 864, (short) -1, (short) -1};
        // Row 29 has six entries whose first values read 1026, 0, 0, 1026, 0, 1026. The
        // alternation seen in rows 27 and 28 breaks at the second and third entries, so
        // neighbouring rows cannot be used to predict a row's contents.
        transitions[29] = new short[]{(short) 1026, (short) -1, (short) 866, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 867, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 868, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 869, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 870, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 871, (short) -1, (short) -1};
        transitions[30] = new short[]{(short) 0, (short) -1, (short) 873, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 874, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 875, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 876, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 877, (short) -1, (short) -1};
        transitions[31] = new short[]{(short) 1026, (short) -1, (short) 879, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 880, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 881, (short) -1, (short) -1};
        // Row 32's last entry has first value 1. It is the first entry in the table whose first
        // slot holds a value other than -1, 0, 1024 or 1026; transitions[32][20] is that 1.
        transitions[32] = new short[]{(short) 0, (short) -1, (short) 883, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 884, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 885, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 886, (short) -1, (short) -1,
                (short) 1, (short) -1, (short) 887, (short) -1, (short) -1};
        // Row 33 introduces 1025 and 2 as first values, at entries 1, 3 and 4. Across the whole
        // table the first slot holds only -1, 0, 1, 2, 3, 1024, 1025, 1026 or 1027, so a reader
        // that branches on this slot meets no other value with the current data.
        transitions[33] = new short[]{(short) 0, (short) -1, (short) 889, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 890, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 891, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 892, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 893, (short) -1, (short) -1};
        transitions[34] = new short[]{(short) 1, (short) -1, (short) 895, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 896, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 897, (short) -1, (short) -1};
        transitions[35] = new short[]{(short) 0, (short) -1, (short) 899, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 900, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 901, (short) -1, (short) -1};
        transitions[36] = new short[]{(short) 1025, (short) -1, (short) 903, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 904, (short) -1, (short) -1};
        // Row 37 is one entry with -1 in every slot except the third, which holds 906. Row 36 ends
        // at 904 and row 38 begins at 908, so 905 and 907 are the numbers skipped on either side.
        transitions[37] = new short[]{(short) -1, (short) -1, (short) 906, (short) -1, (short) -1};
        transitions[38] = new short[]{(short) 2, (short) -1, (short) 908, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 909, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 910, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 911, (short) -1, (short) -1};
        // Rows 39 and 40 hold the same ten values: 0, -1, 913, -1, -1 and 1025, -1, 914, -1, -1.
        // Each row is built by its own new short[], so they are separate arrays. Writing
        // transitions[39][2] = 915 leaves transitions[40][2] at 913, and the rows stay equal only
        // if both are edited.
        transitions[39] = new short[]{(short) 0, (short) -1, (short) 913, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 914, (short) -1, (short) -1};
        transitions[40] = new short[]{(short) 0, (short) -1, (short) 913, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 914, (short) -1, (short) -1};
        // Row 41 has four entries with first values 1026, 0, 1026, 0 and third values 916 to 919.
        // The fourth entry begins at index 15, so transitions[41][17] is 919.
        transitions[41] = new short[]{(short) 1026, (short) -1, (short) 916, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 917, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 918, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 919, (short) -1, (short) -1};
        transitions[42] = new short[]{(short) 1026, (short) -1, (short) 921, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 922, (short) -1, (short) -1};
        transitions[43] = new short[]{(short) 1026, (short) -1, (short) 924, (short) -1, (short) -1};
        // Row 44 uses four different first values across eight entries: 0, -1, 1026, 0, 0, -1, 0
        // and 1025. Its third values run from 926 to 933, one per entry, so it has 933 - 926 + 1 =
        // 8 entries and a length of 40.
        transitions[44] = new short[]{(short) 0, (short) -1, (short) 926, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 927, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 928, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 929, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 930, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 931, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 932, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 933, (short) -1, (short) -1};
        transitions[45] = new short[]{(short) -1, (short) -1, (short) 935, (short) -1, (short) -1,
                (short) 1, (short) -1, (short) 936, (short) -1, (short) -1};
        transitions[46] = new short[]{(short) -1, (short) -1, (short) 938, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 939, (short) -1, (short) -1};
        transitions[47] = new short[]{(short) -1, (short) -1, (short) 941, (short) -1, (short) -1};
        transitions[48] = new short[]{(short) -1, (short) -1, (short) 943, (short) -1, (short) -1};
        // Row 49 holds five entries with first values 1, 1, -1, -1 and 1 and third values 945 to
        // 949. The last entry starts at index 20, so transitions[49][20] is 1.
        transitions[49] = new short[]{(short) 1, (short) -1, (short) 945, (short) -1, (short) -1,
                (short) 1, (short) -1, (short) 946, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 947, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 948, (short) -1, (short) -1,
                (short) 1, (short) -1, (short) 949, (short) -1, (short) -1};
        transitions[50] = new short[]{(short) 1, (short) -1, (short) 951, (short) -1, (short) -1};
        transitions[51] = new short[]{(short) 1026, (short) -1, (short) 953, (short) -1, (short) -1};
        transitions[52] = new short[]{(short) 0, (short) -1, (short) 955, (short) -1, (short) -1};
        transitions[53] = new short[]{(short) -1, (short) -1, (short) 957, (short) -1, (short) -1};
        transitions[54] = new short[]{(short) -1, (short) -1, (short) 959, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 960, (short) -1, (short) -1};
        // Row 55 alternates 0 and -1 in the first slot over eight entries, with third values 962
        // to 969. Row 56 continues the same alternation over six entries. Each -1 entry in these
        // rows is -1 in four of its five slots.
        transitions[55] = new short[]{(short) 0, (short) -1, (short) 962, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 963, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 964, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 965, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 966, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 967, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 968, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 969, (short) -1, (short) -1};
        transitions[56] = new short[]{(short) 0, (short) -1, (short) 971, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 972, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 973, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 974, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 975, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 976, (short) -1, (short) -1};
        transitions[57] = new short[]{(short) -1, (short) -1, (short) 978, (short) -1, (short) -1};
        transitions[58] = new short[]{(short) -1, (short) -1, (short) 980, (short) -1, (short) -1};
        // Row 59's third value, 984, follows row 58's 980, so this gap spans three numbers instead
        // of the usual one. Numbers missing from the ascending run can appear later, out of order:
        // 1009 in row 186 and 1018 in row 166 both fall in gaps between rows 67 and 70.
        transitions[59] = new short[]{(short) -1, (short) -1, (short) 984, (short) -1, (short) -1};
        transitions[60] = new short[]{(short) -1, (short) -1, (short) 986, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 987, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 988, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 989, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 990, (short) -1, (short) -1};
        transitions[61] = new short[]{(short) -1, (short) -1, (short) 992, (short) -1, (short) -1};
        transitions[62] = new short[]{(short) -1, (short) -1, (short) 994, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 995, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 996, (short) -1, (short) -1};
        transitions[63] = new short[]{(short) -1, (short) -1, (short) 998, (short) -1, (short) -1};
        transitions[64] = new short[]{(short) -1, (short) -1, (short) 1000, (short) -1, (short) -1};
        transitions[65] = new short[]{(short) -1, (short) -1, (short) 1002, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1003, (short) -1, (short) -1};
        transitions[66] = new short[]{(short) -1, (short) -1, (short) 1005, (short) -1, (short) -1};
        transitions[67] = new short[]{(short) 0, (short) -1, (short) 1007, (short) -1, (short) -1};
        // Row 68's 1011 follows row 67's 1007, and the 1009 between them is the third value of row
        // 186. The third slot is therefore not sorted by row index, and a search that assumed it
        // rises with the row would miss 1009.
        transitions[68] = new short[]{(short) -1, (short) -1, (short) 1011, (short) -1, (short) -1};
        transitions[69] = new short[]{(short) -1, (short) -1, (short) 1013, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1014, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1015, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1016, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1017, (short) -1, (short) -1};
        // Row 70 starts at 1020 after row 69 ends at 1017. The 1018 between them is row 166's only
        // third value.
        transitions[70] = new short[]{(short) -1, (short) -1, (short) 1020, (short) -1, (short) -1};
        transitions[71] = new short[]{(short) -1, (short) -1, (short) 1022, (short) -1, (short) -1};
        // Rows 72 and 73 carry third values 1024 and 1026, numbers that also appear as first
        // values in other rows. A value alone does not show its slot; only its index modulo five
        // does. So 1026 at index 2 of row 73 is a third value, while 1026 at index 0 of row 8 is a
        // first value.
        transitions[72] = new short[]{(short) -1, (short) -1, (short) 1024, (short) -1, (short) -1};
        transitions[73] = new short[]{(short) -1, (short) -1, (short) 1026, (short) -1, (short) -1};
        transitions[74] = new short[]{(short) -1, (short) -1, (short) 1028, (short) -1, (short) -1};
        transitions[75] = new short[]{(short) -1, (short) -1, (short) 1030, (short) -1, (short) -1};
        transitions[76] = new short[]{(short) -1, (short) -1, (short) 1032, (short) -1, (short) -1};
        transitions[77] = new short[]{(short) -1, (short) -1, (short) 1034, (short) -1, (short) -1};
        transitions[78] = new short[]{(short) -1, (short) -1, (short) 1036, (short) -1, (short) -1};
        transitions[79] = new short[]{(short) -1, (short) -1, (short) 1038, (short) -1, (short) -1};
        // Row 80 has three entries, all -1 except the third values 1040, 1041 and 1042. Its length
        // is 15, and transitions[80][12] is 1042.
        transitions[80] = new short[]{(short) -1, (short) -1, (short) 1040, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1041, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1042, (short) -1, (short) -1};
        transitions[81] = new short[]{(short) -1, (short) -1, (short) 1044, (short) -1, (short) -1};
        transitions[82] = new short[]{(short) -1, (short) -1, (short) 1046, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1047, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1048, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1049, (short) -1, (short) -1};
        // Row 83 has twelve entries that alternate first values 0 and -1, with third values 1051
        // to 1062 and a length of 60. The last entry starts at 5 * 11 = 55, so transitions[83][57]
        // is 1062.
        transitions[83] = new short[]{(short) 0, (short) -1, (short) 1051, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1052, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1053, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1054, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1055, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1056, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1057, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1058, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1059, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1060, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1061, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1062, (short) -1, (short) -1};
        transitions[84] = new short[]{(short) -1, (short) -1, (short) 1064, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1065, (short) -1, (short) -1};
        // Row 85 starts at 1069 after row 84 ends at 1065. The 1067 between them is held by row
        // 200 instead.
        transitions[85] = new short[]{(short) -1, (short) -1, (short) 1069, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1070, (short) -1, (short) -1};
        transitions[86] = new short[]{(short) -1, (short) -1, (short) 1072, (short) -1, (short) -1};
        transitions[87] = new short[]{(short) -1, (short) -1, (short) 1074, (short) -1, (short) -1};
        transitions[88] = new short[]{(short) -1, (short) -1, (short) 1076, (short) -1, (short) -1};
        transitions[89] = new short[]{(short) -1, (short) -1, (short) 1078, (short) -1, (short) -1};
        transitions[90] = new short[]{(short) -1, (short) -1, (short) 1080, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1081, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1082, (short) -1, (short) -1};
        // Row 91 breaks the usual run inside a row: its two entries have third values 1086 and
        // 1088, and 1087 is the second entry of row 152. Row 173 holds 1084, which likewise falls
        // between row 90's 1082 and row 91's 1086.
        transitions[91] = new short[]{(short) -1, (short) -1, (short) 1086, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1088, (short) -1, (short) -1};
        transitions[92] = new short[]{(short) -1, (short) -1, (short) 1090, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1091, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1092, (short) -1, (short) -1};
        transitions[93] = new short[]{(short) -1, (short) -1, (short) 1094, (short) -1, (short) -1};
        transitions[94] = new short[]{(short) 0, (short) -1, (short) 1096, (short) -1, (short) -1};
        transitions[95] = new short[]{(short) -1, (short) -1, (short) 1098, (short) -1, (short) -1};
        transitions[96] = new short[]{(short) -1, (short) -1, (short) 1100, (short) -1, (short) -1};
        transitions[97] = new short[]{(short) -1, (short) -1, (short) 1102, (short) -1, (short) -1};
        transitions[98] = new short[]{(short) -1, (short) -1, (short) 1104, (short) -1, (short) -1};
        transitions[99] = new short[]{(short) -1, (short) -1, (short) 1106, (short) -1, (short) -1};
        // Row 100 holds four entries whose first values are all -1, so its 20 values contain only
        // -1 apart from the third values 1108 to 1111.
        transitions[100] = new short[]{(short) -1, (short) -1, (short) 1108, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1109, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1110, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1111, (short) -1, (short) -1};
        transitions[101] = new short[]{(short) -1, (short) -1, (short) 1113, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1114, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1115, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1116, (short) -1, (short) -1};
        transitions[102] = new short[]{(short) -1, (short) -1, (short) 1118, (short) -1, (short) -1};
        transitions[103] = new short[]{(short) 0, (short) -1, (short) 1120, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1121, (short) -1, (short) -1};
        transitions[104] = new short[]{(short) -1, (short) -1, (short) 1123, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1124, (short) -1, (short) -1};
        transitions[105] = new short[]{(short) -1, (short) -1, (short) 1126, (short) -1, (short) -1};
        transitions[106] = new short[]{(short) -1, (short) -1, (short) 1128, (short) -1, (short) -1};
        transitions[107] = new short[]{(short) -1, (short) -1, (short) 1130, (short) -1, (short) -1};
        transitions[108] = new short[]{(short) -1, (short) -1, (short) 1132, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1133, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1134, (short) -1, (short) -1};
        transitions[109] = new short[]{(short) -1, (short) -1, (short) 1136, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1137, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1138, (short) -1, (short) -1};
        transitions[110] = new short[]{(short) -1, (short) -1, (short) 1140, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1141, (short) -1, (short) -1};
        // Row 111 is the first row whose entries use 1027 as a first value. Here 1027 is paired
        // with third value 1144 at index 5, and the 0 entry with 1143 at index 0.
        transitions[111] = new short[]{(short) 0, (short) -1, (short) 1143, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1144, (short) -1, (short) -1};
        transitions[112] = new short[]{(short) 0, (short) -1, (short) 1146, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1147, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1148, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1149, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1150, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1151, (short) -1, (short) -1};
        transitions[113] = new short[]{(short) 1027, (short) -1, (short) 1153, (short) -1, (short) -1};
        transitions[114] = new short[]{(short) 0, (short) -1, (short) 1155, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1156, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1157, (short) -1, (short) -1};
        transitions[115] = new short[]{(short) 0, (short) -1, (short) 1159, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1160, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1161, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1162, (short) -1, (short) -1};
        transitions[116] = new short[]{(short) 1027, (short) -1, (short) 1164, (short) -1, (short) -1};
        transitions[117] = new short[]{(short) 0, (short) -1, (short) 1166, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1167, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1168, (short) -1, (short) -1};
        transitions[118] = new short[]{(short) 0, (short) -1, (short) 1170, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1171, (short) -1, (short) -1};
        transitions[119] = new short[]{(short) 0, (short) -1, (short) 1173, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1174, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1175, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1176, (short) -1, (short) -1};
        transitions[120] = new short[]{(short) 0, (short) -1, (short) 1178, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1179, (short) -1, (short) -1};
        transitions[121] = new short[]{(short) 1027, (short) -1, (short) 1181, (short) -1, (short) -1};
        transitions[122] = new short[]{(short) 0, (short) -1, (short) 1183, (short) -1, (short) -1};
        transitions[123] = new short[]{(short) -1, (short) -1, (short) 1185, (short) -1, (short) -1};
        transitions[124] = new short[]{(short) 0, (short) -1, (short) 1187, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1188, (short) -1, (short) -1};
        transitions[125] = new short[]{(short) -1, (short) -1, (short) 1190, (short) -1, (short) -1};
        transitions[126] = new short[]{(short) -1, (short) -1, (short) 1192, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1193, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1194, (short) -1, (short) -1};
        transitions[127] = new short[]{(short) 0, (short) -1, (short) 1196, (short) -1, (short) -1};
        transitions[128] = new short[]{(short) -1, (short) -1, (short) 1198, (short) -1, (short) -1};
        transitions[129] = new short[]{(short) -1, (short) -1, (short) 1200, (short) -1, (short) -1};
        transitions[130] = new short[]{(short) -1, (short) -1, (short) 1202, (short) -1, (short) -1};
        // Row 131 has six entries and is the first row to use 3 as a first value, in its fifth
        // entry at index 20. That entry's third slot, transitions[131][22], is 1208.
        transitions[131] = new short[]{(short) -1, (short) -1, (short) 1204, (short) -1, (short) -1,
                (short) 1024, (short) -1, (short) 1205, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1206, (short) -1, (short) -1,
                (short) 1024, (short) -1, (short) 1207, (short) -1, (short) -1,
                (short) 3, (short) -1, (short) 1208, (short) -1, (short) -1,
                (short) 1024, (short) -1, (short) 1209, (short) -1, (short) -1};
        transitions[132] = new short[]{(short) 3, (short) -1, (short) 1211, (short) -1, (short) -1};
        transitions[133] = new short[]{(short) -1, (short) -1, (short) 1213, (short) -1, (short) -1,
                (short) 1024, (short) -1, (short) 1214, (short) -1, (short) -1};
        // Row 134's 1221 follows row 133's 1214. The numbers between them appear in rows 170 and
        // 171 as 1216, 1217 and 1219.
        transitions[134] = new short[]{(short) 0, (short) -1, (short) 1221, (short) -1, (short) -1};
        transitions[135] = new short[]{(short) 1027, (short) -1, (short) 1223, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1224, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1225, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1226, (short) -1, (short) -1};
        transitions[136] = new short[]{(short) 0, (short) -1, (short) 1228, (short) -1, (short) -1};
        transitions[137] = new short[]{(short) 1027, (short) -1, (short) 1230, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1231, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1232, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1233, (short) -1, (short) -1};
        transitions[138] = new short[]{(short) 0, (short) -1, (short) 1235, (short) -1, (short) -1};
        transitions[139] = new short[]{(short) 0, (short) -1, (short) 1237, (short) -1, (short) -1};
        transitions[140] = new short[]{(short) 0, (short) -1, (short) 1239, (short) -1, (short) -1};
        transitions[141] = new short[]{(short) 0, (short) -1, (short) 1241, (short) -1, (short) -1};
        transitions[142] = new short[]{(short) 0, (short) -1, (short) 1243, (short) -1, (short) -1};
        transitions[143] = new short[]{(short) 0, (short) -1, (short) 1245, (short) -1, (short) -1};
        transitions[144] = new short[]{(short) 0, (short) -1, (short) 1247, (short) -1, (short) -1};
        // Row 145 has two entries that both start with 0. Its second entry, 0, -1, 1250, -1, -1,
        // also forms the whole of row 172, and the two are separate arrays.
        transitions[145] = new short[]{(short) 0, (short) -1, (short) 1249, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1250, (short) -1, (short) -1};
        transitions[146] = new short[]{(short) 0, (short) -1, (short) 1252, (short) -1, (short) -1};
        transitions[147] = new short[]{(short) 0, (short) -1, (short) 1254, (short) -1, (short) -1};
        transitions[148] = new short[]{(short) 1027, (short) -1, (short) 1256, (short) -1, (short) -1};
        transitions[149] = new short[]{(short) 1027, (short) -1, (short) 1258, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1259, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1260, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1261, (short) -1, (short) -1};
        transitions[150] = new short[]{(short) 0, (short) -1, (short) 1263, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1264, (short) -1, (short) -1};
        transitions[151] = new short[]{(short) -1, (short) -1, (short) 1266, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1267, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1268, (short) -1, (short) -1};
        transitions[152] = new short[]{(short) -1, (short) -1, (short) 1270, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1087, (short) -1, (short) -1};
        transitions[153] = new short[]{(short) -1, (short) -1, (short) 1272, (short) -1, (short) -1};
        transitions[154] = new short[]{(short) 1027, (short) -1, (short) 1274, (short) -1, (short) -1};
        transitions[155] = new short[]{(short) 0, (short) -1, (short) 1276, (short) -1, (short) -1};
        // Row 156 is the longest row, with thirteen entries and 65 values. Its last entry starts
        // at 5 * 12 = 60, so transitions[156][62] is 1290, and a loop over its entries runs k from
        // 0 to 12.
        transitions[156] = new short[]{(short) 1027, (short) -1, (short) 1278, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1279, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1280, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1281, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1282, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1283, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1284, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1285, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1286, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1287, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1288, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1289, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1290, (short) -1, (short) -1};
        transitions[157] = new short[]{(short) 0, (short) -1, (short) 1292, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1293, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1294, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1295, (short) -1, (short) -1};
        transitions[158] = new short[]{(short) 0, (short) -1, (short) 1297, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1298, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1299, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1300, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1301, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1302, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1303, (short) -1, (short) -1};
        transitions[159] = new short[]{(short) 1027, (short) -1, (short) 1305, (short) -1, (short) -1};
        transitions[160] = new short[]{(short) 1027, (short) -1, (short) 1307, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1308, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1309, (short) -1, (short) -1};
        transitions[161] = new short[]{(short) 0, (short) -1, (short) 1311, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1312, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1313, (short) -1, (short) -1};
        transitions[162] = new short[]{(short) 0, (short) -1, (short) 1315, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1316, (short) -1, (short) -1};
        // Row 163 starts at 1320 after row 162 ends at 1316. The 1318 between them is row 174's
        // only third value.
        transitions[163] = new short[]{(short) 0, (short) -1, (short) 1320, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1321, (short) -1, (short) -1};
        transitions[164] = new short[]{(short) 0, (short) -1, (short) 1323, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1324, (short) -1, (short) -1};
        transitions[165] = new short[]{(short) 0, (short) -1, (short) 1326, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1327, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1328, (short) -1, (short) -1};
        // Row 166's third value, 1018, lies far below its neighbours' 1328 in row 165 and 1330 in
        // row 167. Position in the table says nothing about the size of the third value.
        transitions[166] = new short[]{(short) 0, (short) -1, (short) 1018, (short) -1, (short) -1};
        transitions[167] = new short[]{(short) 3, (short) -1, (short) 1330, (short) -1, (short) -1};
        transitions[168] = new short[]{(short) 0, (short) -1, (short) 1332, (short) -1, (short) -1};
        transitions[169] = new short[]{(short) 0, (short) -1, (short) 1334, (short) -1, (short) -1};
        transitions[170] = new short[]{(short) -1, (short) -1, (short) 1216, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1217, (short) -1, (short) -1};
        transitions[171] = new short[]{(short) 1024, (short) -1, (short) 1219, (short) -1, (short) -1};
        transitions[172] = new short[]{(short) 0, (short) -1, (short) 1250, (short) -1, (short) -1};
        transitions[173] = new short[]{(short) -1, (short) -1, (short) 1084, (short) -1, (short) -1};
        transitions[174] = new short[]{(short) -1, (short) -1, (short) 1318, (short) -1, (short) -1};
        // Row 175 ends the long stretch of -1 pairs in the last two slots: its fourth and fifth
        // values are 19 and 0. From here on, rows again mix such entries with entries in which
        // both slots are -1, as in row 177.
        transitions[175] = new short[]{(short) -1, (short) -1, (short) 1336, (short) 19, (short) 0};
        transitions[176] = new short[]{(short) -1, (short) -1, (short) 1338, (short) 23, (short) 97};
        transitions[177] = new short[]{(short) -1, (short) -1, (short) 1340, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1341, (short) -1, (short) -1};
        // Row 178's six entries carry positive fourth values between 24 and 26, with fifth values
        // of 0, 97 or 98. Its fourth entry starts at index 15, so transitions[178][18] is 24 and
        // transitions[178][19] is 97.
        transitions[178] = new short[]{(short) -1, (short) -1, (short) 1343, (short) 26, (short) 0,
                (short) -1, (short) -1, (short) 1344, (short) 25, (short) 98,
                (short) -1, (short) -1, (short) 1345, (short) 26, (short) 0,
                (short) -1, (short) -1, (short) 1346, (short) 24, (short) 97,
                (short) -1, (short) -1, (short) 1347, (short) 25, (short) 0,
                (short) -1, (short) -1, (short) 1348, (short) 25, (short) 0};
        transitions[179] = new short[]{(short) -1, (short) -1, (short) 1350, (short) -10, (short) 97,
                (short) -1, (short) -1, (short) 1351, (short) 36, (short) 0,
                (short) -1, (short) -1, (short) 1352, (short) -10, (short) 0};
        // Row 180 holds negative and positive fourth values side by side: -13 in its first two
        // entries and 36 in its last three. The sign of a fourth value therefore does not follow
        // from the row it sits in.
        transitions[180] = new short[]{(short) -1, (short) -1, (short) 1354, (short) -13, (short) 97,
                (short) -1, (short) -1, (short) 1355, (short) -13, (short) 0,
                (short) -1, (short) -1, (short) 1356, (short) 36, (short) 98,
                (short) -1, (short) -1, (short) 1357, (short) 36, (short) 0,
                (short) -1, (short) -1, (short) 1358, (short) 36, (short) 97};
        transitions[181] = new short[]{(short) 0, (short) -1, (short) 1360, (short) -1, (short) -1};
        transitions[182] = new short[]{(short) -1, (short) -1, (short) 1362, (short) -1, (short) -1};
        transitions[183] = new short[]{(short) -1, (short) -1, (short) 1364, (short) -1, (short) -1};
        transitions[184] = new short[]{(short) -1, (short) -1, (short) 1366, (short) -1, (short) -1};
        transitions[185] = new short[]{(short) -1, (short) -1, (short) 1368, (short) -1, (short) -1};
        transitions[186] = new short[]{(short) -1, (short) -1, (short) 1009, (short) -1, (short) -1};
        transitions[187] = new short[]{(short) -1, (short) -1, (short) 1370, (short) -1, (short) -1};
        transitions[188] = new short[]{(short) -1, (short) -1, (short) 1372, (short) -1, (short) -1};
        transitions[189] = new short[]{(short) -1, (short) -1, (short) 1374, (short) -1, (short) -1};
        transitions[190] = new short[]{(short) 0, (short) -1, (short) 1376, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1377, (short) -1, (short) -1};
        transitions[191] = new short[]{(short) 0, (short) -1, (short) 1379, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1380, (short) -1, (short) -1};
        transitions[192] = new short[]{(short) -1, (short) -1, (short) 1382, (short) -1, (short) -1};
        transitions[193] = new short[]{(short) 0, (short) -1, (short) 1384, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1385, (short) -1, (short) -1};
        transitions[194] = new short[]{(short) -1, (short) -1, (short) 1387, (short) -1, (short) -1};
        transitions[195] = new short[]{(short) -1, (short) -1, (short) 1389, (short) -1, (short) -1};
        transitions[196] = new short[]{(short) -1, (short) -1, (short) 1391, (short) -1, (short) -1};
        transitions[197] = new short[]{(short) -1, (short) -1, (short) 1393, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1394, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1395, (short) -1, (short) -1};
        transitions[198] = new short[]{(short) -1, (short) -1, (short) 1397, (short) -1, (short) -1};
        transitions[199] = new short[]{(short) -1, (short) -1, (short) 1399, (short) -1, (short) -1};
        transitions[200] = new short[]{(short) -1, (short) -1, (short) 1067, (short) -1, (short) -1};
        transitions[201] = new short[]{(short) -1, (short) -1, (short) 1401, (short) -1, (short) -1};
        transitions[202] = new short[]{(short) -1, (short) -1, (short) 1403, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1404, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1405, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1406, (short) -1, (short) -1};
        // Row 203 alternates fourth values -11 and -10 over four entries, all with fifth value 0
        // and third values 1408 to 1411.
        transitions[203] = new short[]{(short) -1, (short) -1, (short) 1408, (short) -11, (short) 0,
                (short) -1, (short) -1, (short) 1409, (short) -10, (short) 0,
                (short) -1, (short) -1, (short) 1410, (short) -11, (short) 0,
                (short) -1, (short) -1, (short) 1411, (short) -10, (short) 0};
        transitions[204] = new short[]{(short) -1, (short) -1, (short) 1413, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1414, (short) -10, (short) 0};
        transitions[205] = new short[]{(short) -1, (short) -1, (short) 1416, (short) -10, (short) 97};
        transitions[206] = new short[]{(short) -1, (short) -1, (short) 1418, (short) -10, (short) 0};
        // Rows 207 and 208 differ only in their third values, 1420 against 1422. Each is one entry
        // with fourth value 5 and fifth value 0.
        transitions[207] = new short[]{(short) -1, (short) -1, (short) 1420, (short) 5, (short) 0};
        transitions[208] = new short[]{(short) -1, (short) -1, (short) 1422, (short) 5, (short) 0};
        transitions[209] = new short[]{(short) -1, (short) -1, (short) 1424, (short) -1, (short) -1};
        transitions[210] = new short[]{(short) -1, (short) -1, (short) 1426, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1427, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1428, (short) -1, (short) -1};
        transitions[211] = new short[]{(short) -1, (short) -1, (short) 1430, (short) -1, (short) -1};
        transitions[212] = new short[]{(short) -1, (short) -1, (short) 1432, (short) -1, (short) -1};
        transitions[213] = new short[]{(short) -1, (short) -1, (short) 1434, (short) -1, (short) -1};
        transitions[214] = new short[]{(short) -1, (short) -1, (short) 1436, (short) -1, (short) -1};
        transitions[215] = new short[]{(short) 0, (short) -1, (short) 1438, (short) -1, (short) -1};
        transitions[216] = new short[]{(short) -1, (short) -1, (short) 1440, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1441, (short) -1, (short) -1};
        transitions[217] = new short[]{(short) 1, (short) -1, (short) 1443, (short) -1, (short) -1};
        transitions[218] = new short[]{(short) 1027, (short) -1, (short) 1445, (short) -1, (short) -1};
        // Row 219 has a fourth value of 97 with a fifth value of -1, and row 220 has the same
        // shape with 103. Row 301 shows the reverse, -1 with 98. The two slots are therefore
        // independent, and a reader cannot infer that one is -1 because the other is.
        transitions[219] = new short[]{(short) 0, (short) -1, (short) 1447, (short) 97, (short) -1};
        transitions[220] = new short[]{(short) 1027, (short) -1, (short) 1449, (short) 103, (short) -1};
        transitions[221] = new short[]{(short) 1027, (short) -1, (short) 1451, (short) -1, (short) -1};
        transitions[222] = new short[]{(short) 1, (short) -1, (short) 1453, (short) -1, (short) -1};
        // Row 223 has twelve entries and a length of 60. It mixes first values 0, 1025, 1027 and
        // -1, with third values 1455 to 1466. The eleventh entry, at index 50, is the only one in
        // the row whose first value is -1.
        transitions[223] = new short[]{(short) 0, (short) -1, (short) 1455, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1456, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1457, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1458, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1459, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1460, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1461, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1462, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1463, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1464, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1465, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1466, (short) -1, (short) -1};
        transitions[224] = new short[]{(short) 1025, (short) -1, (short) 1468, (short) -1, (short) -1};
        transitions[225] = new short[]{(short) 0, (short) -1, (short) 1470, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1471, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1472, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1473, (short) -1, (short) -1};
        transitions[226] = new short[]{(short) 0, (short) -1, (short) 1475, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1476, (short) -1, (short) -1};
        transitions[227] = new short[]{(short) -1, (short) -1, (short) 1478, (short) -1, (short) -1};
        transitions[228] = new short[]{(short) 1, (short) -1, (short) 1480, (short) -1, (short) -1,
                (short) 1, (short) -1, (short) 1481, (short) -1, (short) -1};
        transitions[229] = new short[]{(short) -1, (short) -1, (short) 1483, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1484, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1485, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1486, (short) -1, (short) -1};
        transitions[230] = new short[]{(short) 1025, (short) -1, (short) 1488, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1489, (short) -1, (short) -1};
        transitions[231] = new short[]{(short) 1027, (short) -1, (short) 1491, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1492, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1493, (short) -1, (short) -1};
        transitions[232] = new short[]{(short) 3, (short) -1, (short) 1495, (short) -1, (short) -1};
        transitions[233] = new short[]{(short) 0, (short) -1, (short) 1497, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1498, (short) -1, (short) -1};
        transitions[234] = new short[]{(short) 0, (short) -1, (short) 1500, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1501, (short) -1, (short) -1,
                (short) 1, (short) -1, (short) 1502, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1503, (short) -1, (short) -1};
        transitions[235] = new short[]{(short) 0, (short) -1, (short) 1505, (short) -1, (short) -1};
        transitions[236] = new short[]{(short) 1026, (short) -1, (short) 1507, (short) -1, (short) -1};
        transitions[237] = new short[]{(short) 0, (short) -1, (short) 1509, (short) -1, (short) -1};
        transitions[238] = new short[]{(short) 1026, (short) -1, (short) 1511, (short) -1, (short) -1};
        transitions[239] = new short[]{(short) 0, (short) -1, (short) 1513, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1514, (short) -1, (short) -1,
                (short) 1027, (short) -1, (short) 1515, (short) -1, (short) -1};
        transitions[240] = new short[]{(short) 1027, (short) -1, (short) 1517, (short) -1, (short) -1};
        transitions[241] = new short[]{(short) 0, (short) -1, (short) 1519, (short) -1, (short) -1};
        transitions[242] = new short[]{(short) 3, (short) -1, (short) 1521, (short) -1, (short) -1};
        transitions[243] = new short[]{(short) 1025, (short) -1, (short) 1523, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1524, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1525, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1526, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1527, (short) -1, (short) -1};
        transitions[244] = new short[]{(short) 1, (short) -1, (short) 1529, (short) -1, (short) -1};
        transitions[245] = new short[]{(short) 0, (short) -1, (short) 1531, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1532, (short) -1, (short) -1};
        transitions[246] = new short[]{(short) 0, (short) -1, (short) 1534, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1535, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1536, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1537, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1538, (short) -1, (short) -1};
        transitions[247] = new short[]{(short) 1026, (short) -1, (short) 1540, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1541, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1542, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1543, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1544, (short) -1, (short) -1};
        transitions[248] = new short[]{(short) 1025, (short) -1, (short) 1546, (short) -1, (short) -1};
        transitions[249] = new short[]{(short) 0, (short) -1, (short) 1548, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1549, (short) -1, (short) -1};
        transitions[250] = new short[]{(short) 1026, (short) -1, (short) 1551, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1552, (short) -1, (short) -1};
        transitions[251] = new short[]{(short) 1025, (short) -1, (short) 1554, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1555, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1556, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1557, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1558, (short) -1, (short) -1};
        transitions[252] = new short[]{(short) 1, (short) -1, (short) 1560, (short) -1, (short) -1};
        // Row 253 brings back entries with values other than -1 in the last two slots, after a run
        // from row 221 in which both slots are -1. Its second entry starts with 1 and has fourth
        // value -3.
        transitions[253] = new short[]{(short) -1, (short) -1, (short) 1562, (short) -4, (short) 98,
                (short) 1, (short) -1, (short) 1563, (short) -3, (short) 0,
                (short) -1, (short) -1, (short) 1564, (short) -4, (short) 0};
        transitions[254] = new short[]{(short) -1, (short) -1, (short) 1566, (short) -4, (short) 95};
        transitions[255] = new short[]{(short) 0, (short) -1, (short) 1568, (short) 0, (short) 97};
        transitions[256] = new short[]{(short) 2, (short) -1, (short) 1570, (short) -5, (short) 98};
        // Row 257's 1576 follows row 256's 1570, a gap of five numbers between neighbouring rows.
        // A reader that predicts a row's first third value from the row before it would get this
        // row wrong.
        transitions[257] = new short[]{(short) -1, (short) -1, (short) 1576, (short) -4, (short) 96};
        transitions[258] = new short[]{(short) 1025, (short) -1, (short) 1578, (short) -3, (short) 102,
                (short) 0, (short) -1, (short) 1579, (short) 0, (short) 0,
                (short) 1025, (short) -1, (short) 1580, (short) -3, (short) 0};
        transitions[259] = new short[]{(short) 1025, (short) -1, (short) 1582, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1583, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1584, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1585, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1586, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1587, (short) -1, (short) -1,
                (short) 1025, (short) -1, (short) 1588, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1589, (short) -1, (short) -1};
        transitions[260] = new short[]{(short) 0, (short) -1, (short) 1591, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1592, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1593, (short) -1, (short) -1};
        transitions[261] = new short[]{(short) 1, (short) -1, (short) 1595, (short) -1, (short) -1};
        transitions[262] = new short[]{(short) -1, (short) -1, (short) 1597, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1598, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1599, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1600, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1601, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1602, (short) -1, (short) -1};
        transitions[263] = new short[]{(short) 1025, (short) -1, (short) 1604, (short) -1, (short) -1};
        transitions[264] = new short[]{(short) -1, (short) -1, (short) 1606, (short) -1, (short) -1};
        transitions[265] = new short[]{(short) -1, (short) -1, (short) 1608, (short) -1, (short) -1};
        transitions[266] = new short[]{(short) 1026, (short) -1, (short) 1610, (short) -1, (short) -1};
        transitions[267] = new short[]{(short) 1026, (short) -1, (short) 1612, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1613, (short) -1, (short) -1};
        transitions[268] = new short[]{(short) 1, (short) -1, (short) 1615, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1616, (short) -1, (short) -1};
        transitions[269] = new short[]{(short) 1025, (short) -1, (short) 1618, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1619, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1620, (short) -1, (short) -1};
        transitions[270] = new short[]{(short) 1, (short) -1, (short) 1622, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1623, (short) -1, (short) -1};
        transitions[271] = new short[]{(short) 0, (short) -1, (short) 1625, (short) -1, (short) -1};
        transitions[272] = new short[]{(short) 0, (short) -1, (short) 1627, (short) -1, (short) -1};
        transitions[273] = new short[]{(short) 1026, (short) -1, (short) 1629, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1630, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1631, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1632, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1633, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1634, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1635, (short) -1, (short) -1};
        transitions[274] = new short[]{(short) 0, (short) -1, (short) 1637, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1638, (short) -1, (short) -1};
        transitions[275] = new short[]{(short) 1026, (short) -1, (short) 1640, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1641, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1642, (short) -1, (short) -1};
        transitions[276] = new short[]{(short) 1026, (short) -1, (short) 1644, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1645, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1646, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1647, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1648, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1649, (short) -1, (short) -1};
        transitions[277] = new short[]{(short) 0, (short) -1, (short) 1651, (short) -1, (short) -1};
        transitions[278] = new short[]{(short) 1026, (short) -1, (short) 1653, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1654, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1655, (short) -1, (short) -1};
        transitions[279] = new short[]{(short) 2, (short) -1, (short) 1657, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1658, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1659, (short) -1, (short) -1};
        transitions[280] = new short[]{(short) 2, (short) -1, (short) 1661, (short) -1, (short) -1};
        transitions[281] = new short[]{(short) -1, (short) -1, (short) 1663, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1664, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1665, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1666, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1667, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1668, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1669, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1670, (short) -1, (short) -1,
                (short) 0, (short) -1, (short) 1671, (short) -1, (short) -1};
        transitions[282] = new short[]{(short) -1, (short) -1, (short) 1673, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1674, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1675, (short) -1, (short) -1,
                (short) 2, (short) -1, (short) 1676, (short) -1, (short) -1};
        transitions[283] = new short[]{(short) -1, (short) -1, (short) 1678, (short) -1, (short) -1};
        transitions[284] = new short[]{(short) 2, (short) -1, (short) 1680, (short) -1, (short) -1};
        transitions[285] = new short[]{(short) 1026, (short) -1, (short) 1682, (short) -3, (short) 0,
                (short) 0, (short) -1, (short) 1683, (short) 0, (short) 0};
        transitions[286] = new short[]{(short) 0, (short) -1, (short) 1685, (short) 0, (short) 102};
        transitions[287] = new short[]{(short) 0, (short) -1, (short) 1687, (short) 0, (short) 97};
        // Row 288 pairs first value 1027 with fourth value -4, and 0 with 0, in all four of its
        // entries. Row 290's fourth entry pairs 1027 with 0, so code that needs the fourth value
        // must read it rather than derive it from the first.
        transitions[288] = new short[]{(short) 1027, (short) -1, (short) 1689, (short) -4, (short) 95,
                (short) 0, (short) -1, (short) 1690, (short) 0, (short) 99,
                (short) 1027, (short) -1, (short) 1691, (short) -4, (short) 95,
                (short) 0, (short) -1, (short) 1692, (short) 0, (short) 0};
        transitions[289] = new short[]{(short) 1027, (short) -1, (short) 1694, (short) -4, (short) 98};
        transitions[290] = new short[]{(short) 1027, (short) -1, (short) 1696, (short) -4, (short) 97,
                (short) 0, (short) -1, (short) 1697, (short) 0, (short) 98,
                (short) 0, (short) -1, (short) 1698, (short) 0, (short) 97,
                (short) 1027, (short) -1, (short) 1699, (short) 0, (short) 0,
                (short) 0, (short) -1, (short) 1700, (short) 0, (short) 97};
        transitions[291] = new short[]{(short) 1027, (short) -1, (short) 1702, (short) -4, (short) 0};
        transitions[292] = new short[]{(short) 1027, (short) -1, (short) 1704, (short) -4, (short) 0,
                (short) 0, (short) -1, (short) 1705, (short) 0, (short) 96,
                (short) 1027, (short) -1, (short) 1706, (short) -4, (short) 0};
        transitions[293] = new short[]{(short) 1027, (short) -1, (short) 1708, (short) -4, (short) 0,
                (short) 0, (short) -1, (short) 1709, (short) 0, (short) 0,
                (short) 1027, (short) -1, (short) 1710, (short) -4, (short) 0,
                (short) 0, (short) -1, (short) 1711, (short) 0, (short) 0,
                (short) 1027, (short) -1, (short) 1712, (short) -4, (short) 0};
        transitions[294] = new short[]{(short) 0, (short) -1, (short) 1714, (short) 0, (short) 0,
                (short) 0, (short) -1, (short) 1715, (short) 0, (short) 0};
        // Row 295 has ten entries with third values 1717 to 1726. Within this row, first value 2
        // always sits beside fourth value -3, and 1024 beside 0. The eighth entry starts at index
        // 35, so transitions[295][39] is 105.
        transitions[295] = new short[]{(short) 2, (short) -1, (short) 1717, (short) -3, (short) 98,
                (short) 1024, (short) -1, (short) 1718, (short) 0, (short) 0,
                (short) 2, (short) -1, (short) 1719, (short) -3, (short) 0,
                (short) 1024, (short) -1, (short) 1720, (short) 0, (short) 0,
                (short) 1024, (short) -1, (short) 1721, (short) 0, (short) 98,
                (short) 2, (short) -1, (short) 1722, (short) -3, (short) 0,
                (short) 1024, (short) -1, (short) 1723, (short) 0, (short) 0,
                (short) 1024, (short) -1, (short) 1724, (short) 0, (short) 105,
                (short) 2, (short) -1, (short) 1725, (short) -3, (short) 98,
                (short) 2, (short) -1, (short) 1726, (short) -3, (short) 97};
        transitions[296] = new short[]{(short) 1024, (short) -1, (short) 1728, (short) 0, (short) 0,
                (short) 2, (short) -1, (short) 1729, (short) -3, (short) 98,
                (short) 1024, (short) -1, (short) 1730, (short) 0, (short) 95,
                (short) 2, (short) -1, (short) 1731, (short) -3, (short) 0};
        transitions[297] = new short[]{(short) 1024, (short) -1, (short) 1733, (short) 0, (short) 99,
                (short) 2, (short) -1, (short) 1734, (short) -3, (short) 0,
                (short) 1024, (short) -1, (short) 1735, (short) 0, (short) 96,
                (short) 2, (short) -1, (short) 1736, (short) -3, (short) 0};
        transitions[298] = new short[]{(short) 1026, (short) -1, (short) 1738, (short) -3, (short) 97,
                (short) 0, (short) -1, (short) 1739, (short) 0, (short) 98};
        transitions[299] = new short[]{(short) 1027, (short) -1, (short) 1741, (short) -4, (short) 0,
                (short) 0, (short) -1, (short) 1742, (short) -1, (short) -1,
                (short) 1026, (short) -1, (short) 1743, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) 1744, (short) -6, (short) 0};
        transitions[300] = new short[]{(short) 1026, (short) -1, (short) 1746, (short) -3, (short) 98,
                (short) 0, (short) -1, (short) 1747, (short) 0, (short) 0,
                (short) 1026, (short) -1, (short) 1748, (short) -3, (short) 97,
                (short) 0, (short) -1, (short) 1749, (short) 0, (short) 0,
                (short) 1026, (short) -1, (short) 1750, (short) -3, (short) 96,
                (short) 0, (short) -1, (short) 1751, (short) 0, (short) 0};
        // Row 301 has nine entries that alternate first values 0 and -1. The -1 entries carry
        // fourth values -5, -6, -7 and -5 with fifth value 0. The 0 entries after the first carry
        // -1 in the fourth slot with 98 or 97 in the fifth.
        transitions[301] = new short[]{(short) 0, (short) -1, (short) 1753, (short) 0, (short) 98,
                (short) -1, (short) -1, (short) 1754, (short) -5, (short) 0,
                (short) 0, (short) -1, (short) 1755, (short) -1, (short) 98,
                (short) -1, (short) -1, (short) 1756, (short) -6, (short) 0,
                (short) 0, (short) -1, (short) 1757, (short) -1, (short) 98,
                (short) -1, (short) -1, (short) 1758, (short) -7, (short) 0,
                (short) 0, (short) -1, (short) 1759, (short) -1, (short) 98,
                (short) -1, (short) -1, (short) 1760, (short) -5, (short) 0,
                (short) 0, (short) -1, (short) 1761, (short) -1, (short) 97};
        transitions[302] = new short[]{(short) 0, (short) -1, (short) 1763, (short) 0, (short) 97,
                (short) -1, (short) -1, (short) 1764, (short) -5, (short) 102};
        transitions[303] = new short[]{(short) 2, (short) -1, (short) 1766, (short) -3, (short) 97,
                (short) -1, (short) -1, (short) 1767, (short) -5, (short) 96};
        transitions[304] = new short[]{(short) 0, (short) -1, (short) 1769, (short) 0, (short) 96};
        // Row 305 is the last row, and its third entry holds the largest third value in the table,
        // so transitions[305][12] is 1773. Its first entry pairs -5 with 102, and its last ends in
        // two -1 values.
        transitions[305] = new short[]{(short) -1, (short) -1, (short) 1771, (short) -5, (short) 102,
                (short) 0, (short) -1, (short) 1772, (short) 0, (short) 97,
                (short) 1027, (short) -1, (short) 1773, (short) -1, (short) -1};
        // The caller receives the array itself. When called from the field initializer, this array
        // becomes transitions.
        return transitions;
    }
}
