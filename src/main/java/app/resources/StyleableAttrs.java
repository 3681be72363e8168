/*
 * Holds fixed tables of int ids as public arrays numbered 001 to 190, which one static initializer
 * fills when the class is first initialized; there are no methods, so other code can only read the
 * fields. Every non-empty array lists its ids in strictly ascending order with no repeats, and ids
 * beginning 0x0101 always come before ids beginning 0x7f04. Many arrays are empty, some hold
 * exactly the same ids as another, and several share single ids, so the position of an id depends
 * on which array it is read from.
 */
package app.resources;

// Attribute id arrays used to read styled attributes.
@SuppressWarnings("unused")
public final class StyleableAttrs {

    /**
     * Each field is a blank static final, so the compiler requires exactly one assignment to it in
     * the static block below, or the class does not compile. The final modifier fixes only which
     * array the field refers to, not the elements inside it, so a write such as attrIdSet001[0] =
     * x would change the value for every reader in the process. The numeric suffix is only a
     * sequence number; nothing in this class ties it to a meaning.
     */
    public static final int[] attrIdSet001;
    public static final int[] attrIdSet002;
    public static final int[] attrIdSet003;
    public static final int[] attrIdSet004;
    public static final int[] attrIdSet005;
    public static final int[] attrIdSet006;
    public static final int[] attrIdSet007;
    public static final int[] attrIdSet008;
    public static final int[] attrIdSet009;
    public static final int[] attrIdSet010;
    public static final int[] attrIdSet011;
    public static final int[] attrIdSet012;
    public static final int[] attrIdSet013;
    public static final int[] attrIdSet014;
    public static final int[] attrIdSet015;
    public static final int[] attrIdSet016;
    public static final int[] attrIdSet017;
    public static final int[] attrIdSet018;
    public static final int[] attrIdSet019;
    public static final int[] attrIdSet020;
    public static final int[] attrIdSet021;
    public static final int[] attrIdSet022;
    public static final int[] attrIdSet023;
    public static final int[] attrIdSet024;
    public static final int[] attrIdSet025;
    public static final int[] attrIdSet026;
    public static final int[] attrIdSet027;
    public static final int[] attrIdSet028;
    public static final int[] attrIdSet029;
    public static final int[] attrIdSet030;
    public static final int[] attrIdSet031;
    public static final int[] attrIdSet032;
    public static final int[] attrIdSet033;
    public static final int[] attrIdSet034;
    public static final int[] attrIdSet035;
    public static final int[] attrIdSet036;
    public static final int[] attrIdSet037;
    public static final int[] attrIdSet038;
    public static final int[] attrIdSet039;
    public static final int[] attrIdSet040;
    public static final int[] attrIdSet041;
    public static final int[] attrIdSet042;
    public static final int[] attrIdSet043;
    public static final int[] attrIdSet044;
    public static final int[] attrIdSet045;
    public static final int[] attrIdSet046;
    public static final int[] attrIdSet047;
    public static final int[] attrIdSet048;
    public static final int[] attrIdSet049;
    public static final int[] attrIdSet050;
    public static final int[] attrIdSet051;
    public static final int[] attrIdSet052;
    public static final int[] attrIdSet053;
    public static final int[] attrIdSet054;
    public static final int[] attrIdSet055;
    public static final int[] attrIdSet056;
    public static final int[] attrIdSet057;
    public static final int[] attrIdSet058;
    public static final int[] attrIdSet059;
    public static final int[] attrIdSet060;
    public static final int[] attrIdSet061;
    public static final int[] attrIdSet062;
    public static final int[] attrIdSet063;
    public static final int[] attrIdSet064;
    public static final int[] attrIdSet065;
    public static final int[] attrIdSet066;
    public static final int[] attrIdSet067;
    public static final int[] attrIdSet068;
    public static final int[] attrIdSet069;
    public static final int[] attrIdSet070;
    public static final int[] attrIdSet071;
    public static final int[] attrIdSet072;
    public static final int[] attrIdSet073;
    public static final int[] attrIdSet074;
    public static final int[] attrIdSet075;
    public static final int[] attrIdSet076;
    public static final int[] attrIdSet077;
    public static final int[] attrIdSet078;
    public static final int[] attrIdSet079;
    public static final int[] attrIdSet080;
    public static final int[] attrIdSet081;
    public static final int[] attrIdSet082;
    public static final int[] attrIdSet083;
    public static final int[] attrIdSet084;
    public static final int[] attrIdSet085;
    public static final int[] attrIdSet086;
    public static final int[] attrIdSet087;
    public static final int[] attrIdSet088;
    public static final int[] attrIdSet089;
    public static final int[] attrIdSet090;
    public static final int[] attrIdSet091;
    public static final int[] attrIdSet092;
    public static final int[] attrIdSet093;
    public static final int[] attrIdSet094;
    public static final int[] attrIdSet095;
    public static final int[] attrIdSet096;
    public static final int[] attrIdSet097;
    public static final int[] attrIdSet098;
    public static final int[] attrIdSet099;
    public static final int[] attrIdSet100;
    public static final int[] attrIdSet101;
    public static final int[] attrIdSet102;
    public static final int[] attrIdSet103;
    public static final int[] attrIdSet104;
    public static final int[] attrIdSet105;
    public static final int[] attrIdSet106;
    public static final int[] attrIdSet107;
    public static final int[] attrIdSet108;
    public static final int[] attrIdSet109;
    public static final int[] attrIdSet110;
    public static final int[] attrIdSet111;
    public static final int[] attrIdSet112;
    public static final int[] attrIdSet113;
    public static final int[] attrIdSet114;
    public static final int[] attrIdSet115;
    public static final int[] attrIdSet116;
    public static final int[] attrIdSet117;
    public static final int[] attrIdSet118;
    public static final int[] attrIdSet119;
    public static final int[] attrIdSet120;
    public static final int[] attrIdSet121;
    public static final int[] attrIdSet122;
    public static final int[] attrIdSet123;
    public static final int[] attrIdSet124;
    public static final int[] attrIdSet125;
    public static final int[] attrIdSet126;
    public static final int[] attrIdSet127;
    public static final int[] attrIdSet128;
    public static final int[] attrIdSet129;
    public static final int[] attrIdSet130;
    public static final int[] attrIdSet131;
    public static final int[] attrIdSet132;
    public static final int[] attrIdSet133;
    public static final int[] attrIdSet134;
    public static final int[] attrIdSet135;
    public static final int[] attrIdSet136;
    public static final int[] attrIdSet137;
    public static final int[] attrIdSet138;
    public static final int[] attrIdSet139;
    public static final int[] attrIdSet140;
    public static final int[] attrIdSet141;
    public static final int[] attrIdSet142;
    public static final int[] attrIdSet143;
    public static final int[] attrIdSet144;
    public static final int[] attrIdSet145;
    public static final int[] attrIdSet146;
    public static final int[] attrIdSet147;
    public static final int[] attrIdSet148;
    public static final int[] attrIdSet149;
    public static final int[] attrIdSet150;
    public static final int[] attrIdSet151;
    public static final int[] attrIdSet152;
    public static final int[] attrIdSet153;
    public static final int[] attrIdSet154;
    public static final int[] attrIdSet155;
    public static final int[] attrIdSet156;
    public static final int[] attrIdSet157;
    public static final int[] attrIdSet158;
    public static final int[] attrIdSet159;
    public static final int[] attrIdSet160;
    public static final int[] attrIdSet161;
    public static final int[] attrIdSet162;
    public static final int[] attrIdSet163;
    public static final int[] attrIdSet164;
    public static final int[] attrIdSet165;
    public static final int[] attrIdSet166;
    public static final int[] attrIdSet167;
    public static final int[] attrIdSet168;
    public static final int[] attrIdSet169;
    public static final int[] attrIdSet170;
    public static final int[] attrIdSet171;
    public static final int[] attrIdSet172;
    public static final int[] attrIdSet173;
    public static final int[] attrIdSet174;
    public static final int[] attrIdSet175;
    public static final int[] attrIdSet176;
    public static final int[] attrIdSet177;
    public static final int[] attrIdSet178;
    public static final int[] attrIdSet179;
    public static final int[] attrIdSet180;
    public static final int[] attrIdSet181;
    public static final int[] attrIdSet182;
    public static final int[] attrIdSet183;
    public static final int[] attrIdSet184;
    public static final int[] attrIdSet185;
    public static final int[] attrIdSet186;
    public static final int[] attrIdSet187;
    public static final int[] attrIdSet188;
    public static final int[] attrIdSet189;
    /**
     * The numbering runs without a gap from 001 to 190, and the static block assigns the fields in
     * the same order. Adding a set therefore takes both a declaration here and an assignment
     * below; a blank final that is left unassigned, or assigned twice, is a compile error.
     */
    public static final int[] attrIdSet190;
    
    static {
        // The block runs once, during class initialization, which the JVM finishes before outside
        // code reads any field, so no field is ever seen as null. attrIdSet001 holds a single id,
        // which makes index 0 its only valid position.
        attrIdSet001 = new int[]{
            0x7f040259,
        };
    
        // attrIdSet002 is a zero-length array, not null: its length is 0, a for-each loop over it
        // does nothing, and reading index 0 throws ArrayIndexOutOfBoundsException. Every other
        // empty set below behaves the same way, so callers can iterate without a null check but
        // must not assume an element exists.
        attrIdSet002 = new int[]{
        };
    
        // The one id here, 0x010100b3, is also the first entry of attrIdSet059 and attrIdSet091;
        // each of the three arrays is a separate object, so a write into one leaves the others
        // unchanged.
        attrIdSet003 = new int[]{
            0x010100b3,
        };
    
        // 0x0101013f recurs inside attrIdSet053, well past index 0 there, so an index is
        // meaningful only for the array it was taken from.
        attrIdSet004 = new int[]{
            0x0101013f,
        };
    
        attrIdSet005 = new int[]{
        };
    
        // The ascending order, checked on one set: 0x7f04004c < 0x7f040053 < 0x7f0400fc <
        // 0x7f040234 < 0x7f040466 < 0x7f0404ff, each step larger than the last, as in every
        // non-empty set in the table.
        attrIdSet006 = new int[]{
            0x7f04004c,
            0x7f040053,
            0x7f0400fc,
            0x7f040234,
            0x7f040466,
            0x7f0404ff,
        };
    
        attrIdSet007 = new int[]{
            0x7f0401d8,
            0x7f040261,
        };
    
        attrIdSet008 = new int[]{
            0x7f040027,
            0x7f040029,
        };
    
        attrIdSet009 = new int[]{
            0x7f04003a,
        };
    
        attrIdSet010 = new int[]{
        };
    
        // attrIdSet011 and attrIdSet032 both hold three ids but have none in common, so sets of
        // equal length are not interchangeable.
        attrIdSet011 = new int[]{
            0x7f04006e,
            0x7f040072,
            0x7f040407,
        };
    
        attrIdSet012 = new int[]{
            0x7f0404ec,
            0x7f0404ed,
            0x7f0404ee,
        };
    
        // Element for element identical to attrIdSet163, yet built by its own array expression:
        // the two fields compare unequal with == and equal with Arrays.equals, and a write into
        // one does not show in the other.
        attrIdSet013 = new int[]{
            0x0101011c,
            0x01010194,
            0x01010195,
            0x01010196,
            0x0101030c,
            0x0101030d,
        };
    
        // 0x010100d0 also appears in attrIdSet074, attrIdSet115, attrIdSet162 and attrIdSet185; it
        // sits at index 0 here and in attrIdSet162 and attrIdSet185, but at index 1 in the other
        // two.
        attrIdSet014 = new int[]{
            0x010100d0,
            0x01010199,
        };
    
        // Shares 0x01010199 with attrIdSet014, where it comes second, and with attrIdSet164, where
        // it is the only entry; here it is index 0.
        attrIdSet015 = new int[]{
            0x01010199,
            0x01010449,
            0x0101044a,
            0x0101044b,
        };
    
        attrIdSet016 = new int[]{
        };
    
        attrIdSet017 = new int[]{
            0x7f04044f,
            0x7f040450,
            0x7f040454,
            0x7f040455,
        };
    
        attrIdSet018 = new int[]{
            0x7f0402d6,
            0x7f0402d7,
            0x7f0402d8,
        };
    
        attrIdSet019 = new int[]{
        };
    
        // Mixed prefixes keep the ascending rule because both kinds of id are positive ints:
        // 0x01010119 is 16843033 and 0x7f040446 is 2130969670, so a signed comparison and a hex
        // comparison agree and the 0x0101 id comes first.
        attrIdSet020 = new int[]{
            0x01010119,
            0x7f040446,
            0x7f0404ef,
            0x7f0404f0,
        };
    
        attrIdSet021 = new int[]{
            0x01010142,
            0x7f0404e8,
            0x7f0404e9,
            0x7f0404ea,
        };
    
        // Seven ids, all with the 0x0101 prefix; 0x01010034 at index 0 is shared with attrIdSet112
        // and attrIdSet176, where it is also first.
        attrIdSet022 = new int[]{
            0x01010034,
            0x0101016d,
            0x0101016e,
            0x0101016f,
            0x01010170,
            0x01010392,
            0x01010393,
        };
    
        attrIdSet023 = new int[]{
        };
    
        attrIdSet024 = new int[]{
        };
    
        attrIdSet025 = new int[]{
            0x0101030e,
            0x7f0403fe,
        };
    
        attrIdSet026 = new int[]{
        };
    
        // The first four ids are consecutive, 0x7f0400ae through 0x7f0400b1, and then the sequence
        // jumps to 0x7f0400c1, so index 4 does not hold the start value plus 4.
        attrIdSet027 = new int[]{
            0x7f0400ae,
            0x7f0400af,
            0x7f0400b0,
            0x7f0400b1,
            0x7f0400c1,
        };
    
        attrIdSet028 = new int[]{
        };
    
        attrIdSet029 = new int[]{
        };
    
        attrIdSet030 = new int[]{
            0x01010140,
            0x7f04026e,
        };
    
        attrIdSet031 = new int[]{
        };
    
        attrIdSet032 = new int[]{
            0x7f04006f,
            0x7f040073,
            0x7f040408,
        };
    
        attrIdSet033 = new int[]{
            0x7f040032,
        };
    
        // Eleven consecutive ids, so the entry at index i equals 0x7f040179 + i: index 0 gives
        // 0x7f040179 and index 10 gives 0x7f040183, the last one.
        attrIdSet034 = new int[]{
            0x7f040179,
            0x7f04017a,
            0x7f04017b,
            0x7f04017c,
            0x7f04017d,
            0x7f04017e,
            0x7f04017f,
            0x7f040180,
            0x7f040181,
            0x7f040182,
            0x7f040183,
        };
    
        attrIdSet035 = new int[]{
            0x7f0403d9,
            0x7f040415,
        };
    
        attrIdSet036 = new int[]{
        };
    
        // Another unbroken run: ten ids from 0x7f0400a1 to 0x7f0400aa, so index i holds 0x7f0400a1
        // + i; for example, index 9 holds 0x7f0400aa.
        attrIdSet037 = new int[]{
            0x7f0400a1,
            0x7f0400a2,
            0x7f0400a3,
            0x7f0400a4,
            0x7f0400a5,
            0x7f0400a6,
            0x7f0400a7,
            0x7f0400a8,
            0x7f0400a9,
            0x7f0400aa,
        };
    
        // Not an unbroken run: 0x7f0400ad at index 0 is followed by 0x7f0400b6 to 0x7f0400bc, so
        // only from index 1 on does index i hold 0x7f0400b5 + i, with index 7 giving 0x7f0400bc.
        attrIdSet038 = new int[]{
            0x7f0400ad,
            0x7f0400b6,
            0x7f0400b7,
            0x7f0400b8,
            0x7f0400b9,
            0x7f0400ba,
            0x7f0400bb,
            0x7f0400bc,
        };
    
        attrIdSet039 = new int[]{
            0x010101ef,
            0x010101f0,
            0x010101f1,
            0x7f040199,
            0x7f04046c,
            0x7f04046d,
        };
    
        attrIdSet040 = new int[]{
            0x01010108,
            0x7f0400c3,
            0x7f0400c4,
            0x7f0400c5,
        };
    
        attrIdSet041 = new int[]{
        };
    
        // Shares 0x7f040400 and 0x7f040428 with attrIdSet100, but at different positions:
        // 0x7f040400 is index 4 here and index 1 there, and 0x7f040428 is index 6 here and index 2
        // there.
        attrIdSet042 = new int[]{
            0x7f0400c8,
            0x7f0400dd,
            0x7f0400de,
            0x7f0400df,
            0x7f040400,
            0x7f040426,
            0x7f040428,
        };
    
        attrIdSet043 = new int[]{
            0x7f04025d,
            0x7f04025f,
            0x7f040260,
        };
    
        attrIdSet044 = new int[]{
            0x7f0400f1,
            0x7f0400f4,
        };
    
        // 0x7f040315 at index 1 is also the only id of attrIdSet142.
        attrIdSet045 = new int[]{
            0x7f0400f2,
            0x7f040315,
            0x7f040405,
        };
    
        attrIdSet046 = new int[]{
        };
    
        attrIdSet047 = new int[]{
            0x7f040298,
            0x7f040299,
        };
    
        attrIdSet048 = new int[]{
        };
    
        attrIdSet049 = new int[]{
            0x7f040012,
            0x7f040036,
            0x7f040037,
            0x7f04039f,
            0x7f0403c8,
            0x7f040401,
        };
    
        // 0x01010647 is the largest 0x0101 id in any set, yet it is still lower than the smallest
        // 0x7f04 id after it, 0x7f040033, so the two groups never interleave.
        attrIdSet050 = new int[]{
            0x010101a5,
            0x0101031f,
            0x01010647,
            0x7f040033,
            0x7f04028b,
        };
    
        // 0x7f040097 at index 2 appears again at index 0 of attrIdSet108.
        attrIdSet051 = new int[]{
            0x01010107,
            0x7f04008d,
            0x7f040097,
            0x7f040098,
        };
    
        attrIdSet052 = new int[]{
        };
    
        // The longest set. Most of it is made of unbroken runs, but with holes: 0x7f040217 is
        // missing between 0x7f040216 and 0x7f040218, and 0x7f0402c8, 0x7f0402d2 and 0x7f0402d3 are
        // missing from the stretch that ends at 0x7f0402d9. The index of an id here therefore
        // cannot be computed from a start value. Its first id, 0x010100c4, is the only entry of
        // attrIdSet184, and 0x7f040142 is the only entry of attrIdSet190.
        attrIdSet053 = new int[]{
            0x010100c4,
            0x010100d5,
            0x010100d6,
            0x010100d7,
            0x010100d8,
            0x010100d9,
            0x010100dc,
            0x010100f4,
            0x010100f5,
            0x010100f6,
            0x010100f7,
            0x010100f8,
            0x010100f9,
            0x010100fa,
            0x0101011f,
            0x01010120,
            0x0101013f,
            0x01010140,
            0x010103b3,
            0x010103b4,
            0x010103b5,
            0x010103b6,
            0x01010440,
            0x0101053b,
            0x0101053c,
            0x7f04005e,
            0x7f04005f,
            0x7f040060,
            0x7f0400ac,
            0x7f0400e9,
            0x7f0400ea,
            0x7f0400eb,
            0x7f0400ec,
            0x7f0400ed,
            0x7f040142,
            0x7f040145,
            0x7f040146,
            0x7f04020a,
            0x7f04020b,
            0x7f04020c,
            0x7f04020d,
            0x7f04020e,
            0x7f04020f,
            0x7f040210,
            0x7f040211,
            0x7f040212,
            0x7f040213,
            0x7f040214,
            0x7f040215,
            0x7f040216,
            0x7f040218,
            0x7f040219,
            0x7f04021a,
            0x7f04021b,
            0x7f04021c,
            0x7f040230,
            0x7f040292,
            0x7f04029a,
            0x7f04029b,
            0x7f04029c,
            0x7f04029d,
            0x7f04029e,
            0x7f04029f,
            0x7f0402a0,
            0x7f0402a1,
            0x7f0402a2,
            0x7f0402a3,
            0x7f0402a4,
            0x7f0402a5,
            0x7f0402a6,
            0x7f0402a7,
            0x7f0402a8,
            0x7f0402a9,
            0x7f0402aa,
            0x7f0402ab,
            0x7f0402ac,
            0x7f0402ad,
            0x7f0402ae,
            0x7f0402af,
            0x7f0402b0,
            0x7f0402b1,
            0x7f0402b2,
            0x7f0402b3,
            0x7f0402b4,
            0x7f0402b5,
            0x7f0402b6,
            0x7f0402b7,
            0x7f0402b8,
            0x7f0402b9,
            0x7f0402ba,
            0x7f0402bb,
            0x7f0402bc,
            0x7f0402bd,
            0x7f0402be,
            0x7f0402bf,
            0x7f0402c0,
            0x7f0402c1,
            0x7f0402c2,
            0x7f0402c3,
            0x7f0402c4,
            0x7f0402c5,
            0x7f0402c6,
            0x7f0402c7,
            0x7f0402c9,
            0x7f0402ca,
            0x7f0402cb,
            0x7f0402cc,
            0x7f0402cd,
            0x7f0402ce,
            0x7f0402cf,
            0x7f0402d0,
            0x7f0402d1,
            0x7f0402d4,
            0x7f0402d5,
            0x7f0402d9,
        };
    
        // Four consecutive ids, 0x7f0403df to 0x7f0403e2, so index 3 holds 0x7f0403df + 3.
        attrIdSet054 = new int[]{
            0x7f0403df,
            0x7f0403e0,
            0x7f0403e1,
            0x7f0403e2,
        };
    
        attrIdSet055 = new int[]{
            0x7f040148,
            0x7f0403ba,
        };
    
        attrIdSet056 = new int[]{
        };
    
        attrIdSet057 = new int[]{
        };
    
        attrIdSet058 = new int[]{
            0x7f04028a,
            0x7f040457,
        };
    
        // Holds the three ids that attrIdSet053 skips in its last stretch, 0x7f0402c8, 0x7f0402d2
        // and 0x7f0402d3. It also holds 0x7f040295 to 0x7f040297, which attrIdSet053 skips as
        // well, and at index 0 the id that makes up attrIdSet003.
        attrIdSet059 = new int[]{
            0x010100b3,
            0x7f040295,
            0x7f040296,
            0x7f040297,
            0x7f0402c8,
            0x7f0402d2,
            0x7f0402d3,
        };
    
        attrIdSet060 = new int[]{
        };
    
        attrIdSet061 = new int[]{
        };
    
        attrIdSet062 = new int[]{
            0x7f0400b2,
            0x7f0400b3,
            0x7f0400b4,
            0x7f0400b5,
        };
    
        attrIdSet063 = new int[]{
        };
    
        // The single id 0x7f0401bc reappears at index 1 of attrIdSet066.
        attrIdSet064 = new int[]{
            0x7f0401bc,
        };
    
        // 0x7f040527 is also the last entry of attrIdSet094.
        attrIdSet065 = new int[]{
            0x7f040527,
        };
    
        attrIdSet066 = new int[]{
            0x7f0400ff,
            0x7f0401bc,
            0x7f0401e3,
            0x7f04023a,
            0x7f04041b,
            0x7f040420,
        };
    
        attrIdSet067 = new int[]{
            0x7f040061,
            0x7f040062,
        };
    
        attrIdSet068 = new int[]{
        };
    
        // Its one id matches index 0 of attrIdSet067, so the two sets agree at index 0 and differ
        // only by the second entry of attrIdSet067.
        attrIdSet069 = new int[]{
            0x7f040061,
        };
    
        attrIdSet070 = new int[]{
            0x7f04027f,
            0x7f0402e0,
        };
    
        attrIdSet071 = new int[]{
            0x7f04021f,
            0x7f040220,
            0x7f040221,
            0x7f040222,
            0x7f040223,
            0x7f040224,
            0x7f040225,
        };
    
        attrIdSet072 = new int[]{
        };
    
        attrIdSet073 = new int[]{
            0x01010109,
            0x01010200,
            0x7f04022a,
        };
    
        // attrIdSet075 below is this set without 0x010100d0, so index 1 holds 0x010100d0 here but
        // 0x010100d1 there.
        attrIdSet074 = new int[]{
            0x01010003,
            0x010100d0,
            0x010100d1,
        };
    
        attrIdSet075 = new int[]{
            0x01010003,
            0x010100d1,
        };
    
        attrIdSet076 = new int[]{
        };
    
        attrIdSet077 = new int[]{
            0x010101a5,
            0x01010514,
        };
    
        attrIdSet078 = new int[]{
        };
    
        // 0x7f040398 and 0x7f04039e also occur in attrIdSet129, at indices 3 and 4 there versus 3
        // and 6 here.
        attrIdSet079 = new int[]{
            0x7f0402f6,
            0x7f0402f7,
            0x7f0402f8,
            0x7f040398,
            0x7f04039a,
            0x7f04039b,
            0x7f04039e,
        };
    
        // attrIdSet080 through attrIdSet088 are nine empty sets in a row; each is a distinct
        // zero-length array object.
        attrIdSet080 = new int[]{
        };
    
        attrIdSet081 = new int[]{
        };
    
        attrIdSet082 = new int[]{
        };
    
        attrIdSet083 = new int[]{
        };
    
        attrIdSet084 = new int[]{
        };
    
        attrIdSet085 = new int[]{
        };
    
        attrIdSet086 = new int[]{
        };
    
        attrIdSet087 = new int[]{
        };
    
        attrIdSet088 = new int[]{
        };
    
        attrIdSet089 = new int[]{
            0x7f0400bd,
            0x7f0400be,
            0x7f0400bf,
            0x7f0400c0,
        };
    
        attrIdSet090 = new int[]{
        };
    
        attrIdSet091 = new int[]{
            0x010100b3,
            0x010100f4,
            0x010100f5,
            0x01010181,
        };
    
        attrIdSet092 = new int[]{
            0x7f04025a,
            0x7f04025e,
        };
    
        attrIdSet093 = new int[]{
            0x010102ac,
            0x010102ad,
        };
    
        // Equals attrIdSet126 with 0x7f040527 appended. Because that id is larger than the other
        // four, the first four positions match attrIdSet126 exactly, and only index 4 is extra.
        attrIdSet094 = new int[]{
            0x010100b2,
            0x010101f8,
            0x7f0401cd,
            0x7f0401ce,
            0x7f040527,
        };
    
        attrIdSet095 = new int[]{
            0x7f0400e6,
            0x7f040252,
            0x7f040253,
        };
    
        attrIdSet096 = new int[]{
            0x7f04004e,
            0x7f04004f,
            0x7f040050,
            0x7f040051,
        };
    
        attrIdSet097 = new int[]{
            0x7f0402f9,
            0x7f0402fa,
            0x7f0402fb,
            0x7f0402fc,
            0x7f0402fd,
            0x7f0402fe,
        };
    
        attrIdSet098 = new int[]{
            0x01010220,
            0x0101048c,
            0x7f040421,
            0x7f040422,
            0x7f040423,
            0x7f040424,
        };
    
        attrIdSet099 = new int[]{
        };
    
        attrIdSet100 = new int[]{
            0x7f0400c7,
            0x7f040400,
            0x7f040428,
        };
    
        attrIdSet101 = new int[]{
        };
    
        attrIdSet102 = new int[]{
        };
    
        // Eighteen consecutive ids: 0x7f04033d minus 0x7f04032c is 0x11, or 17, plus one for the
        // starting id. Index i holds 0x7f04032c + i.
        attrIdSet103 = new int[]{
            0x7f04032c,
            0x7f04032d,
            0x7f04032e,
            0x7f04032f,
            0x7f040330,
            0x7f040331,
            0x7f040332,
            0x7f040333,
            0x7f040334,
            0x7f040335,
            0x7f040336,
            0x7f040337,
            0x7f040338,
            0x7f040339,
            0x7f04033a,
            0x7f04033b,
            0x7f04033c,
            0x7f04033d,
        };
    
        attrIdSet104 = new int[]{
        };
    
        attrIdSet105 = new int[]{
        };
    
        attrIdSet106 = new int[]{
            0x7f040452,
            0x7f040453,
        };
    
        attrIdSet107 = new int[]{
            0x7f04019c,
            0x7f04019e,
            0x7f04019f,
            0x7f0401a1,
            0x7f040290,
        };
    
        // 0x7f040097 is also in attrIdSet051 at index 2, and 0x7f040526 is the only id of
        // attrIdSet167.
        attrIdSet108 = new int[]{
            0x7f040097,
            0x7f040526,
        };
    
        attrIdSet109 = new int[]{
            0x7f04040a,
            0x7f040412,
        };
    
        attrIdSet110 = new int[]{
            0x7f0404dc,
            0x7f0404dd,
            0x7f0404de,
            0x7f040512,
            0x7f040513,
            0x7f040514,
        };
    
        // attrIdSet112 below differs only at index 0, with 0x01010034 instead of 0x010104b6;
        // indices 1 and 2 hold the same two ids in both sets.
        attrIdSet111 = new int[]{
            0x010104b6,
            0x0101057f,
            0x7f0402df,
        };
    
        attrIdSet112 = new int[]{
            0x01010034,
            0x0101057f,
            0x7f0402df,
        };
    
        attrIdSet113 = new int[]{
            0x7f0400f3,
            0x7f040289,
        };
    
        attrIdSet114 = new int[]{
            0x7f0402f2,
            0x7f0402f4,
            0x7f040382,
            0x7f040463,
            0x7f0404f2,
        };
    
        // All six ids use the 0x0101 prefix; no 0x7f04 id appears in this set.
        attrIdSet115 = new int[]{
            0x0101000e,
            0x010100d0,
            0x01010194,
            0x010101de,
            0x010101df,
            0x010101e0,
        };
    
        attrIdSet116 = new int[]{
        };
    
        attrIdSet117 = new int[]{
        };
    
        attrIdSet118 = new int[]{
            0x7f04034b,
            0x7f04034c,
            0x7f04034d,
            0x7f04034e,
            0x7f04034f,
            0x7f040350,
        };
    
        attrIdSet119 = new int[]{
        };
    
        // Eight consecutive ids, 0x7f04036e to 0x7f040375, so index 7 holds 0x7f04036e + 7 =
        // 0x7f040375.
        attrIdSet120 = new int[]{
            0x7f04036e,
            0x7f04036f,
            0x7f040370,
            0x7f040371,
            0x7f040372,
            0x7f040373,
            0x7f040374,
            0x7f040375,
        };
    
        attrIdSet121 = new int[]{
            0x7f04038d,
            0x7f040390,
        };
    
        attrIdSet122 = new int[]{
        };
    
        attrIdSet123 = new int[]{
            0x7f04003f,
            0x7f04016d,
            0x7f040292,
            0x7f040351,
            0x7f040379,
            0x7f04041c,
        };
    
        attrIdSet124 = new int[]{
            0x7f040188,
            0x7f040293,
        };
    
        attrIdSet125 = new int[]{
            0x7f040493,
            0x7f040494,
            0x7f040495,
        };
    
        attrIdSet126 = new int[]{
            0x010100b2,
            0x010101f8,
            0x7f0401cd,
            0x7f0401ce,
        };
    
        attrIdSet127 = new int[]{
            0x01010155,
            0x01010159,
            0x010101a5,
            0x7f0402f5,
            0x7f04040a,
        };
    
        attrIdSet128 = new int[]{
        };
    
        attrIdSet129 = new int[]{
            0x7f040233,
            0x7f040273,
            0x7f040342,
            0x7f040398,
            0x7f04039e,
        };
    
        attrIdSet130 = new int[]{
        };
    
        attrIdSet131 = new int[]{
            0x7f0400f0,
            0x7f040492,
        };
    
        attrIdSet132 = new int[]{
        };
    
        attrIdSet133 = new int[]{
            0x01010176,
            0x010102c9,
            0x7f040395,
        };
    
        attrIdSet134 = new int[]{
            0x7f04044e,
        };
    
        attrIdSet135 = new int[]{
        };
    
        // attrIdSet136 and attrIdSet137 are identical element for element but are separate
        // objects, the same case as attrIdSet013 and attrIdSet163.
        attrIdSet136 = new int[]{
            0x010100f2,
            0x01010129,
            0x0101012a,
            0x7f040030,
        };
    
        attrIdSet137 = new int[]{
            0x010100f2,
            0x01010129,
            0x0101012a,
            0x7f040030,
        };
    
        attrIdSet138 = new int[]{
            0x010101e7,
            0x7f040263,
            0x7f040394,
        };
    
        attrIdSet139 = new int[]{
            0x0101011f,
            0x01010120,
            0x7f040327,
            0x7f04032b,
        };
    
        attrIdSet140 = new int[]{
        };
    
        // Draws on ids found elsewhere: 0x010100dc and 0x7f0402bc are also in attrIdSet053,
        // 0x0101031f is in attrIdSet050, and 0x7f040379 is in attrIdSet123.
        attrIdSet141 = new int[]{
            0x010100dc,
            0x0101031f,
            0x7f0402bc,
            0x7f040379,
            0x7f040530,
        };
    
        // The one id, 0x7f040315, sits at index 1 of attrIdSet045.
        attrIdSet142 = new int[]{
            0x7f040315,
        };
    
        attrIdSet143 = new int[]{
            0x7f040347,
            0x7f040528,
        };
    
        attrIdSet144 = new int[]{
            0x7f040397,
            0x7f04039d,
        };
    
        attrIdSet145 = new int[]{
        };
    
        attrIdSet146 = new int[]{
            0x7f040264,
        };
    
        // Ten consecutive ids starting at 0x7f04042f, so index 9 gives 0x7f040438.
        attrIdSet147 = new int[]{
            0x7f04042f,
            0x7f040430,
            0x7f040431,
            0x7f040432,
            0x7f040433,
            0x7f040434,
            0x7f040435,
            0x7f040436,
            0x7f040437,
            0x7f040438,
        };
    
        attrIdSet148 = new int[]{
            0x7f040068,
        };
    
        attrIdSet149 = new int[]{
        };
    
        attrIdSet150 = new int[]{
            0x010100f2,
            0x01010136,
            0x7f04002a,
            0x7f040344,
            0x7f0403fa,
            0x7f04041d,
            0x7f040524,
        };
    
        // Ten ids that would form a run from 0x7f04015b except that 0x7f040160 is absent. From
        // index 5 on, index i holds 0x7f04015c + i rather than 0x7f04015b + i; for example, index
        // 9 holds 0x7f040165.
        attrIdSet151 = new int[]{
            0x7f04015b,
            0x7f04015c,
            0x7f04015d,
            0x7f04015e,
            0x7f04015f,
            0x7f040161,
            0x7f040162,
            0x7f040163,
            0x7f040164,
            0x7f040165,
        };
    
        attrIdSet152 = new int[]{
        };
    
        attrIdSet153 = new int[]{
            0x7f040094,
            0x7f040128,
            0x7f0403f0,
        };
    
        attrIdSet154 = new int[]{
        };
    
        attrIdSet155 = new int[]{
            0x7f04042b,
            0x7f04042c,
            0x7f04042d,
        };
    
        attrIdSet156 = new int[]{
        };
    
        attrIdSet157 = new int[]{
            0x010100b2,
            0x01010176,
            0x0101017b,
            0x01010262,
            0x7f0403be,
        };
    
        attrIdSet158 = new int[]{
            0x7f04034a,
            0x7f040402,
            0x7f040403,
            0x7f040404,
            0x7f040406,
            0x7f0404c1,
            0x7f040531,
        };
    
        attrIdSet159 = new int[]{
            0x7f0403d1,
            0x7f0403f8,
            0x7f0403f9,
        };
    
        // Its last four ids, 0x7f04043c to 0x7f04043f, are also the last four of attrIdSet161, at
        // indices 3 to 6 here and 1 to 4 there.
        attrIdSet160 = new int[]{
            0x7f0400ee,
            0x7f0401f8,
            0x7f0401f9,
            0x7f04043c,
            0x7f04043d,
            0x7f04043e,
            0x7f04043f,
        };
    
        attrIdSet161 = new int[]{
            0x7f0403b6,
            0x7f04043c,
            0x7f04043d,
            0x7f04043e,
            0x7f04043f,
        };
    
        attrIdSet162 = new int[]{
            0x010100d0,
            0x7f040147,
        };
    
        // The same six ids, in the same order, as attrIdSet013.
        attrIdSet163 = new int[]{
            0x0101011c,
            0x01010194,
            0x01010195,
            0x01010196,
            0x0101030c,
            0x0101030d,
        };
    
        attrIdSet164 = new int[]{
            0x01010199,
        };
    
        attrIdSet165 = new int[]{
            0x7f04018a,
        };
    
        attrIdSet166 = new int[]{
        };
    
        attrIdSet167 = new int[]{
            0x7f040526,
        };
    
        attrIdSet168 = new int[]{
        };
    
        attrIdSet169 = new int[]{
        };
    
        attrIdSet170 = new int[]{
            0x01010002,
            0x010100f2,
            0x0101014f,
        };
    
        // Twenty-six ids: an unbroken run of twenty-two from 0x7f040476 to 0x7f04048b, then
        // 0x7f04048d, 0x7f04048f, 0x7f040490 and 0x7f040491, with 0x7f04048c and 0x7f04048e
        // absent.
        attrIdSet171 = new int[]{
            0x7f040476,
            0x7f040477,
            0x7f040478,
            0x7f040479,
            0x7f04047a,
            0x7f04047b,
            0x7f04047c,
            0x7f04047d,
            0x7f04047e,
            0x7f04047f,
            0x7f040480,
            0x7f040481,
            0x7f040482,
            0x7f040483,
            0x7f040484,
            0x7f040485,
            0x7f040486,
            0x7f040487,
            0x7f040488,
            0x7f040489,
            0x7f04048a,
            0x7f04048b,
            0x7f04048d,
            0x7f04048f,
            0x7f040490,
            0x7f040491,
        };
    
        attrIdSet172 = new int[]{
        };
    
        attrIdSet173 = new int[]{
        };
    
        attrIdSet174 = new int[]{
            0x7f0404c9,
        };
    
        attrIdSet175 = new int[]{
        };
    
        attrIdSet176 = new int[]{
            0x01010034,
            0x7f0401ca,
            0x7f0401cb,
        };
    
        attrIdSet177 = new int[]{
        };
    
        attrIdSet178 = new int[]{
        };
    
        attrIdSet179 = new int[]{
        };
    
        attrIdSet180 = new int[]{
        };
    
        attrIdSet181 = new int[]{
            0x7f040147,
            0x7f0403e4,
            0x7f0403e5,
            0x7f0403e6,
            0x7f0403e7,
        };
    
        // 0x01010000 at index 0 is the smallest id anywhere in the table.
        attrIdSet182 = new int[]{
            0x01010000,
            0x010100da,
            0x7f040399,
            0x7f04039c,
            0x7f0404d8,
        };
    
        attrIdSet183 = new int[]{
            0x010100d4,
            0x7f040055,
            0x7f040056,
        };
    
        attrIdSet184 = new int[]{
            0x010100c4,
        };
    
        attrIdSet185 = new int[]{
            0x010100d0,
            0x010100f2,
            0x010100f3,
        };
    
        attrIdSet186 = new int[]{
        };
    
        // attrIdSet187, attrIdSet188 and attrIdSet189 have no id in common. Together they contain
        // every id from 0x7f040132 through 0x7f04013f exactly once: six here, six in attrIdSet188
        // and two in attrIdSet189.
        attrIdSet187 = new int[]{
            0x7f040132,
            0x7f040134,
            0x7f040135,
            0x7f04013b,
            0x7f04013c,
            0x7f04013e,
        };
    
        attrIdSet188 = new int[]{
            0x7f040133,
            0x7f040137,
            0x7f040138,
            0x7f040139,
            0x7f04013a,
            0x7f04013f,
        };
    
        attrIdSet189 = new int[]{
            0x7f040136,
            0x7f04013d,
        };
    
        // The final set; its single id 0x7f040142 is also in attrIdSet053. With this assignment
        // every field declared above has received its value.
        attrIdSet190 = new int[]{
            0x7f040142,
        };
    
    }
}
