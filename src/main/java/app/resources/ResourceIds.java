/*
 * Defines a fixed table of int constants in one group per uppercase and lowercase letter, with no
 * methods and no state beyond the values themselves. Each field is a static final int with a
 * literal initializer, so it is a compile-time constant: the compiler copies the number into every
 * class that reads it, and a changed value reaches those classes only after they are recompiled as
 * well. Read in numeric order, the values rise strictly through tiers: all lowercase base names,
 * then all uppercase base names, then lowercase suffix 0, uppercase suffix 0, and so on up to
 * lowercase suffix 7. As a result, no two fields share a value.
 */
package app.resources;

// Holds resource ID values
public final class ResourceIds {

    // ID values

    // Uppercase

    public static final int idUpperA = 2131361918;
    /**
     * Each uppercase group holds a base name plus suffixes 0 to 6, eight constants in all, and the
     * values rise with the suffix. For A the run is 2131361918, 2131362070, 2131362154,
     * 2131362308, 2131362510, 2131362578, 2131362715, 2131362821.
     */
    public static final int idUpperA0 = 2131362070;
    public static final int idUpperA1 = 2131362154;
    public static final int idUpperA2 = 2131362308;
    public static final int idUpperA3 = 2131362510;
    public static final int idUpperA4 = 2131362578;
    public static final int idUpperA5 = 2131362715;
    public static final int idUpperA6 = 2131362821;

    /**
     * The step from one letter to the next is not fixed per suffix. B sits exactly one above A for
     * the base and for suffixes 0 to 3, but B4 is 2131362580, two above A4's 2131362578. So a
     * letter's value cannot be derived by adding an offset to A's.
     */
    public static final int idUpperB = 2131361919;
    public static final int idUpperB0 = 2131362071;
    public static final int idUpperB1 = 2131362155;
    public static final int idUpperB2 = 2131362309;
    public static final int idUpperB3 = 2131362511;
    public static final int idUpperB4 = 2131362580;
    public static final int idUpperB5 = 2131362716;
    public static final int idUpperB6 = 2131362823;

    /**
     * C4 at 2131362583 is three above B4, and C5 at 2131362734 is eighteen above B5's 2131362716.
     * The gaps inside one suffix column vary from letter to letter.
     */
    public static final int idUpperC = 2131361920;
    public static final int idUpperC0 = 2131362072;
    public static final int idUpperC1 = 2131362156;
    public static final int idUpperC2 = 2131362310;
    public static final int idUpperC3 = 2131362512;
    public static final int idUpperC4 = 2131362583;
    public static final int idUpperC5 = 2131362734;
    public static final int idUpperC6 = 2131362830;

    /**
     * D6 at 2131362843 jumps thirteen above C6's 2131362830, while D's other values stay close to
     * C's.
     */
    public static final int idUpperD = 2131361921;
    public static final int idUpperD0 = 2131362073;
    public static final int idUpperD1 = 2131362157;
    public static final int idUpperD2 = 2131362311;
    public static final int idUpperD3 = 2131362513;
    public static final int idUpperD4 = 2131362587;
    public static final int idUpperD5 = 2131362735;
    public static final int idUpperD6 = 2131362843;

    /**
     * Every E value is exactly one above the matching D value, for example E4 2131362588 against
     * D4 2131362587.
     */
    public static final int idUpperE = 2131361922;
    public static final int idUpperE0 = 2131362074;
    public static final int idUpperE1 = 2131362158;
    public static final int idUpperE2 = 2131362312;
    public static final int idUpperE3 = 2131362514;
    public static final int idUpperE4 = 2131362588;
    public static final int idUpperE5 = 2131362736;
    public static final int idUpperE6 = 2131362844;

    /**
     * F0 at 2131362093 jumps nineteen above E0's 2131362074, and F3 at 2131362525 is eleven above
     * E3. The suffix-0 column is therefore not one unbroken run.
     */
    public static final int idUpperF = 2131361923;
    public static final int idUpperF0 = 2131362093;
    public static final int idUpperF1 = 2131362159;
    public static final int idUpperF2 = 2131362313;
    public static final int idUpperF3 = 2131362525;
    public static final int idUpperF4 = 2131362589;
    public static final int idUpperF5 = 2131362737;
    public static final int idUpperF6 = 2131362845;

    /**
     * Each G value is exactly one above the matching F value, from 2131361924 against 2131361923
     * through G6 2131362846 against F6 2131362845.
     */
    public static final int idUpperG = 2131361924;
    public static final int idUpperG0 = 2131362094;
    public static final int idUpperG1 = 2131362160;
    public static final int idUpperG2 = 2131362314;
    public static final int idUpperG3 = 2131362526;
    public static final int idUpperG4 = 2131362590;
    public static final int idUpperG5 = 2131362738;
    public static final int idUpperG6 = 2131362846;

    /**
     * H1 at 2131362172 is twelve above G1's 2131362160, and H6 at 2131362857 is eleven above G6.
     * Gaps can open in different suffix columns for the same letter.
     */
    public static final int idUpperH = 2131361925;
    public static final int idUpperH0 = 2131362095;
    public static final int idUpperH1 = 2131362172;
    public static final int idUpperH2 = 2131362315;
    public static final int idUpperH3 = 2131362528;
    public static final int idUpperH4 = 2131362591;
    public static final int idUpperH5 = 2131362739;
    public static final int idUpperH6 = 2131362857;

    public static final int idUpperI = 2131361926;
    public static final int idUpperI0 = 2131362100;
    public static final int idUpperI1 = 2131362173;
    public static final int idUpperI2 = 2131362316;
    public static final int idUpperI3 = 2131362529;
    public static final int idUpperI4 = 2131362592;
    public static final int idUpperI5 = 2131362740;
    public static final int idUpperI6 = 2131362858;

    /**
     * J0 at 2131362102 is two above I0. The suffix-0 values keep rising even where they skip
     * numbers.
     */
    public static final int idUpperJ = 2131361927;
    public static final int idUpperJ0 = 2131362102;
    public static final int idUpperJ1 = 2131362174;
    public static final int idUpperJ2 = 2131362317;
    public static final int idUpperJ3 = 2131362530;
    public static final int idUpperJ4 = 2131362593;
    public static final int idUpperJ5 = 2131362741;
    public static final int idUpperJ6 = 2131362859;

    /**
     * Each K value is exactly one above the matching J value, for example K6 2131362860 against J6
     * 2131362859.
     */
    public static final int idUpperK = 2131361928;
    public static final int idUpperK0 = 2131362103;
    public static final int idUpperK1 = 2131362175;
    public static final int idUpperK2 = 2131362318;
    public static final int idUpperK3 = 2131362531;
    public static final int idUpperK4 = 2131362594;
    public static final int idUpperK5 = 2131362742;
    public static final int idUpperK6 = 2131362860;

    /**
     * Each L value is one above K's as well, so the letters J, K and L form unbroken runs in every
     * suffix column.
     */
    public static final int idUpperL = 2131361929;
    public static final int idUpperL0 = 2131362104;
    public static final int idUpperL1 = 2131362176;
    public static final int idUpperL2 = 2131362319;
    public static final int idUpperL3 = 2131362532;
    public static final int idUpperL4 = 2131362595;
    public static final int idUpperL5 = 2131362743;
    public static final int idUpperL6 = 2131362861;

    /**
     * M6 at 2131362865 is four above L6's 2131362861, while M's other seven values are one above
     * L's.
     */
    public static final int idUpperM = 2131361930;
    public static final int idUpperM0 = 2131362105;
    public static final int idUpperM1 = 2131362177;
    public static final int idUpperM2 = 2131362320;
    public static final int idUpperM3 = 2131362533;
    public static final int idUpperM4 = 2131362596;
    public static final int idUpperM5 = 2131362744;
    public static final int idUpperM6 = 2131362865;

    /**
     * Each N value is exactly one above the matching M value, including N6 2131362866 against M6
     * 2131362865.
     */
    public static final int idUpperN = 2131361931;
    public static final int idUpperN0 = 2131362106;
    public static final int idUpperN1 = 2131362178;
    public static final int idUpperN2 = 2131362321;
    public static final int idUpperN3 = 2131362534;
    public static final int idUpperN4 = 2131362597;
    public static final int idUpperN5 = 2131362745;
    public static final int idUpperN6 = 2131362866;

    /**
     * O's base 2131361932 closes a run of uppercase base values from A's 2131361918 that climbs by
     * one per letter without a gap.
     */
    public static final int idUpperO = 2131361932;
    public static final int idUpperO0 = 2131362107;
    public static final int idUpperO1 = 2131362179;
    public static final int idUpperO2 = 2131362322;
    public static final int idUpperO3 = 2131362535;
    public static final int idUpperO4 = 2131362598;
    public static final int idUpperO5 = 2131362746;
    public static final int idUpperO6 = 2131362867;

    /**
     * P's base 2131361938 is six above O's, so the uppercase base values skip five numbers here.
     * P0 at 2131362109 is two above O0.
     */
    public static final int idUpperP = 2131361938;
    public static final int idUpperP0 = 2131362109;
    public static final int idUpperP1 = 2131362180;
    public static final int idUpperP2 = 2131362323;
    public static final int idUpperP3 = 2131362536;
    public static final int idUpperP4 = 2131362599;
    public static final int idUpperP5 = 2131362747;
    public static final int idUpperP6 = 2131362868;

    /**
     * Each Q value is exactly one above the matching P value, for example Q4 2131362600 against P4
     * 2131362599.
     */
    public static final int idUpperQ = 2131361939;
    public static final int idUpperQ0 = 2131362110;
    public static final int idUpperQ1 = 2131362181;
    public static final int idUpperQ2 = 2131362324;
    public static final int idUpperQ3 = 2131362537;
    public static final int idUpperQ4 = 2131362600;
    public static final int idUpperQ5 = 2131362748;
    public static final int idUpperQ6 = 2131362869;

    /**
     * R0 at 2131362112 and R5 at 2131362750 are each two above Q's; the other R values are one
     * above Q's.
     */
    public static final int idUpperR = 2131361940;
    public static final int idUpperR0 = 2131362112;
    public static final int idUpperR1 = 2131362182;
    public static final int idUpperR2 = 2131362325;
    public static final int idUpperR3 = 2131362538;
    public static final int idUpperR4 = 2131362601;
    public static final int idUpperR5 = 2131362750;
    public static final int idUpperR6 = 2131362870;

    /**
     * S2 at 2131362382 jumps fifty-seven above R2's 2131362325, the largest step between
     * neighbouring uppercase letters in any column. S6 at 2131362872 is two above R6.
     */
    public static final int idUpperS = 2131361941;
    public static final int idUpperS0 = 2131362113;
    public static final int idUpperS1 = 2131362183;
    public static final int idUpperS2 = 2131362382;
    public static final int idUpperS3 = 2131362539;
    public static final int idUpperS4 = 2131362602;
    public static final int idUpperS5 = 2131362751;
    public static final int idUpperS6 = 2131362872;

    /**
     * T1, T3 and T6 (2131362185, 2131362541, 2131362874) are each two above the matching S value;
     * the rest are one above.
     */
    public static final int idUpperT = 2131361942;
    public static final int idUpperT0 = 2131362114;
    public static final int idUpperT1 = 2131362185;
    public static final int idUpperT2 = 2131362383;
    public static final int idUpperT3 = 2131362541;
    public static final int idUpperT4 = 2131362603;
    public static final int idUpperT5 = 2131362752;
    public static final int idUpperT6 = 2131362874;

    /**
     * U1 at 2131362187 is two above T1, and U's other values are one above T's.
     */
    public static final int idUpperU = 2131361943;
    public static final int idUpperU0 = 2131362115;
    public static final int idUpperU1 = 2131362187;
    public static final int idUpperU2 = 2131362384;
    public static final int idUpperU3 = 2131362542;
    public static final int idUpperU4 = 2131362604;
    public static final int idUpperU5 = 2131362753;
    public static final int idUpperU6 = 2131362875;

    /**
     * Each V value is exactly one above the matching U value, from base 2131361944 through V6
     * 2131362876.
     */
    public static final int idUpperV = 2131361944;
    public static final int idUpperV0 = 2131362116;
    public static final int idUpperV1 = 2131362188;
    public static final int idUpperV2 = 2131362385;
    public static final int idUpperV3 = 2131362543;
    public static final int idUpperV4 = 2131362605;
    public static final int idUpperV5 = 2131362754;
    public static final int idUpperV6 = 2131362876;

    /**
     * W4 at 2131362628 jumps twenty-three above V4's 2131362605. W1, W2 and W6 are each two above
     * V's, and only W's base, W0, W3 and W5 stay one above.
     */
    public static final int idUpperW = 2131361945;
    public static final int idUpperW0 = 2131362117;
    public static final int idUpperW1 = 2131362190;
    public static final int idUpperW2 = 2131362387;
    public static final int idUpperW3 = 2131362544;
    public static final int idUpperW4 = 2131362628;
    public static final int idUpperW5 = 2131362755;
    public static final int idUpperW6 = 2131362878;

    /**
     * X0 at 2131362123 is six above W0's 2131362117, the only gap of that size in the uppercase
     * suffix-0 column.
     */
    public static final int idUpperX = 2131361946;
    public static final int idUpperX0 = 2131362123;
    public static final int idUpperX1 = 2131362191;
    public static final int idUpperX2 = 2131362388;
    public static final int idUpperX3 = 2131362545;
    public static final int idUpperX4 = 2131362629;
    public static final int idUpperX5 = 2131362756;
    public static final int idUpperX6 = 2131362879;

    /**
     * Y's base 2131361954 is eight above X's 2131361946, the second skip in the uppercase base
     * values after the one between O and P.
     */
    public static final int idUpperY = 2131361954;
    public static final int idUpperY0 = 2131362124;
    public static final int idUpperY1 = 2131362193;
    public static final int idUpperY2 = 2131362389;
    public static final int idUpperY3 = 2131362546;
    public static final int idUpperY4 = 2131362631;
    public static final int idUpperY5 = 2131362757;
    public static final int idUpperY6 = 2131362884;

    /**
     * Z closes the uppercase groups. Z6 at 2131362887 is the largest uppercase value, and every
     * suffix column tops out at Z, for example Z0 2131362125 just below lowercase a1 2131362126.
     */
    public static final int idUpperZ = 2131361955;
    public static final int idUpperZ0 = 2131362125;
    public static final int idUpperZ1 = 2131362199;
    public static final int idUpperZ2 = 2131362390;
    public static final int idUpperZ3 = 2131362547;
    public static final int idUpperZ4 = 2131362633;
    public static final int idUpperZ5 = 2131362758;
    public static final int idUpperZ6 = 2131362887;

    // Lowercase

    public static final int idLowerA = 2131361869;
    /**
     * The lowercase groups a to g run from the base name through suffix 7, nine constants each,
     * while h to z stop at suffix 6 with eight. Lowercase a's base 2131361869 is the smallest
     * value in the class, and a0 at 2131361956 sits one above uppercase Z's 2131361955.
     */
    public static final int idLowerA0 = 2131361956;
    /**
     * The lowercase suffix-1 column is one unbroken run, a1 2131362126 through z1 2131362151, each
     * letter exactly one above the one before.
     */
    public static final int idLowerA1 = 2131362126;
    /**
     * The lowercase suffix-2 column starts at 2131362200, one above uppercase Z1's 2131362199,
     * continuing the alternation of lowercase and uppercase tiers.
     */
    public static final int idLowerA2 = 2131362200;
    public static final int idLowerA3 = 2131362391;
    public static final int idLowerA4 = 2131362548;
    public static final int idLowerA5 = 2131362641;
    public static final int idLowerA6 = 2131362759;
    public static final int idLowerA7 = 2131362904;

    public static final int idLowerB = 2131361872;
    /**
     * b's base at 2131361872 is three above a's 2131361869, while b0 through b7 are each one above
     * the matching a value.
     */
    public static final int idLowerB0 = 2131361957;
    public static final int idLowerB1 = 2131362127;
    public static final int idLowerB2 = 2131362201;
    public static final int idLowerB3 = 2131362392;
    public static final int idLowerB4 = 2131362549;
    public static final int idLowerB5 = 2131362642;
    public static final int idLowerB6 = 2131362760;
    public static final int idLowerB7 = 2131362905;

    public static final int idLowerC = 2131361873;
    /**
     * c2 at 2131362204 is three above b2, and d2 at 2131362206 is two above c2. The suffix-2
     * column has gaps early on.
     */
    public static final int idLowerC0 = 2131361958;
    public static final int idLowerC1 = 2131362128;
    public static final int idLowerC2 = 2131362204;
    public static final int idLowerC3 = 2131362393;
    public static final int idLowerC4 = 2131362550;
    public static final int idLowerC5 = 2131362643;
    public static final int idLowerC6 = 2131362761;
    public static final int idLowerC7 = 2131362906;

    public static final int idLowerD = 2131361874;
    public static final int idLowerD0 = 2131361959;
    public static final int idLowerD1 = 2131362129;
    public static final int idLowerD2 = 2131362206;
    public static final int idLowerD3 = 2131362394;
    public static final int idLowerD4 = 2131362551;
    public static final int idLowerD5 = 2131362644;
    public static final int idLowerD6 = 2131362762;
    public static final int idLowerD7 = 2131362907;

    public static final int idLowerE = 2131361875;
    /**
     * e0 at 2131361961 skips 2131361960, and e2 at 2131362259 jumps fifty-three above d2's
     * 2131362206.
     */
    public static final int idLowerE0 = 2131361961;
    public static final int idLowerE1 = 2131362130;
    public static final int idLowerE2 = 2131362259;
    public static final int idLowerE3 = 2131362395;
    public static final int idLowerE4 = 2131362552;
    public static final int idLowerE5 = 2131362646;
    public static final int idLowerE6 = 2131362763;
    public static final int idLowerE7 = 2131362909;

    /**
     * f's base at 2131361879 is four above e's 2131361875; f5 at 2131362648 is two above e5.
     */
    public static final int idLowerF = 2131361879;
    public static final int idLowerF0 = 2131361962;
    public static final int idLowerF1 = 2131362131;
    public static final int idLowerF2 = 2131362260;
    public static final int idLowerF3 = 2131362396;
    public static final int idLowerF4 = 2131362553;
    public static final int idLowerF5 = 2131362648;
    public static final int idLowerF6 = 2131362764;
    /**
     * f7 and g7 (2131362911 and 2131362912) are the two largest values in the class, above
     * uppercase Z6's 2131362887.
     */
    public static final int idLowerF7 = 2131362911;

    public static final int idLowerG = 2131361880;
    public static final int idLowerG0 = 2131361963;
    public static final int idLowerG1 = 2131362132;
    public static final int idLowerG2 = 2131362261;
    public static final int idLowerG3 = 2131362397;
    public static final int idLowerG4 = 2131362554;
    public static final int idLowerG5 = 2131362649;
    public static final int idLowerG6 = 2131362765;
    public static final int idLowerG7 = 2131362912;

    public static final int idLowerH = 2131361881;
    /**
     * h0 at 2131361977 jumps fourteen above g0's 2131361963. From h on, the lowercase groups have
     * no suffix 7.
     */
    public static final int idLowerH0 = 2131361977;
    public static final int idLowerH1 = 2131362133;
    public static final int idLowerH2 = 2131362262;
    public static final int idLowerH3 = 2131362398;
    public static final int idLowerH4 = 2131362555;
    public static final int idLowerH5 = 2131362650;
    public static final int idLowerH6 = 2131362766;

    public static final int idLowerI = 2131361882;
    public static final int idLowerI0 = 2131361978;
    public static final int idLowerI1 = 2131362134;
    public static final int idLowerI2 = 2131362263;
    public static final int idLowerI3 = 2131362399;
    public static final int idLowerI4 = 2131362556;
    public static final int idLowerI5 = 2131362651;
    public static final int idLowerI6 = 2131362767;

    /**
     * j's base 2131361885 is three above i's 2131361882, and j0 at 2131361980 is two above i0.
     */
    public static final int idLowerJ = 2131361885;
    public static final int idLowerJ0 = 2131361980;
    public static final int idLowerJ1 = 2131362135;
    public static final int idLowerJ2 = 2131362264;
    public static final int idLowerJ3 = 2131362400;
    public static final int idLowerJ4 = 2131362557;
    public static final int idLowerJ5 = 2131362652;
    public static final int idLowerJ6 = 2131362768;

    public static final int idLowerK = 2131361886;
    public static final int idLowerK0 = 2131361981;
    public static final int idLowerK1 = 2131362136;
    public static final int idLowerK2 = 2131362265;
    /**
     * k3 at 2131362439 jumps thirty-nine above j3's 2131362400, and l3 follows at 2131362472,
     * thirty-three higher.
     */
    public static final int idLowerK3 = 2131362439;
    public static final int idLowerK4 = 2131362558;
    public static final int idLowerK5 = 2131362654;
    public static final int idLowerK6 = 2131362769;

    /**
     * l's base 2131361901 is fifteen above k's 2131361886, the widest gap among the lowercase base
     * values.
     */
    public static final int idLowerL = 2131361901;
    public static final int idLowerL0 = 2131361982;
    public static final int idLowerL1 = 2131362137;
    public static final int idLowerL2 = 2131362266;
    public static final int idLowerL3 = 2131362472;
    public static final int idLowerL4 = 2131362559;
    public static final int idLowerL5 = 2131362655;
    public static final int idLowerL6 = 2131362770;

    public static final int idLowerM = 2131361902;
    /**
     * m0 at 2131361997 is fifteen above l0's 2131361982, and m3 at 2131362474 is two above l3.
     */
    public static final int idLowerM0 = 2131361997;
    public static final int idLowerM1 = 2131362138;
    public static final int idLowerM2 = 2131362267;
    public static final int idLowerM3 = 2131362474;
    public static final int idLowerM4 = 2131362560;
    public static final int idLowerM5 = 2131362656;
    public static final int idLowerM6 = 2131362771;

    public static final int idLowerN = 2131361903;
    public static final int idLowerN0 = 2131361998;
    public static final int idLowerN1 = 2131362139;
    public static final int idLowerN2 = 2131362268;
    public static final int idLowerN3 = 2131362475;
    public static final int idLowerN4 = 2131362561;
    public static final int idLowerN5 = 2131362657;
    public static final int idLowerN6 = 2131362772;

    public static final int idLowerO = 2131361904;
    /**
     * o0 at 2131362009 is eleven above n0, and o3 at 2131362496 jumps twenty-one above n3's
     * 2131362475.
     */
    public static final int idLowerO0 = 2131362009;
    public static final int idLowerO1 = 2131362140;
    public static final int idLowerO2 = 2131362269;
    public static final int idLowerO3 = 2131362496;
    public static final int idLowerO4 = 2131362562;
    public static final int idLowerO5 = 2131362661;
    public static final int idLowerO6 = 2131362773;

    public static final int idLowerP = 2131361905;
    public static final int idLowerP0 = 2131362011;
    public static final int idLowerP1 = 2131362141;
    public static final int idLowerP2 = 2131362270;
    public static final int idLowerP3 = 2131362497;
    public static final int idLowerP4 = 2131362563;
    public static final int idLowerP5 = 2131362662;
    public static final int idLowerP6 = 2131362774;

    public static final int idLowerQ = 2131361906;
    /**
     * q0 at 2131362026 is fifteen above p0's 2131362011, and q5 at 2131362676 is fourteen above
     * p5's 2131362662.
     */
    public static final int idLowerQ0 = 2131362026;
    public static final int idLowerQ1 = 2131362142;
    public static final int idLowerQ2 = 2131362271;
    public static final int idLowerQ3 = 2131362498;
    public static final int idLowerQ4 = 2131362564;
    public static final int idLowerQ5 = 2131362676;
    public static final int idLowerQ6 = 2131362775;

    public static final int idLowerR = 2131361909;
    /**
     * r's base 2131361909 is three above q's, r0 at 2131362029 is three above q0, and r5 at
     * 2131362680 is four above q5.
     */
    public static final int idLowerR0 = 2131362029;
    public static final int idLowerR1 = 2131362143;
    public static final int idLowerR2 = 2131362272;
    public static final int idLowerR3 = 2131362499;
    public static final int idLowerR4 = 2131362565;
    public static final int idLowerR5 = 2131362680;
    public static final int idLowerR6 = 2131362776;

    public static final int idLowerS = 2131361910;
    public static final int idLowerS0 = 2131362045;
    public static final int idLowerS1 = 2131362144;
    /**
     * s2 at 2131362280 is eight above r2's 2131362272, and s6 at 2131362799 jumps twenty-three
     * above r6's 2131362776.
     */
    public static final int idLowerS2 = 2131362280;
    public static final int idLowerS3 = 2131362500;
    public static final int idLowerS4 = 2131362568;
    public static final int idLowerS5 = 2131362681;
    public static final int idLowerS6 = 2131362799;

    public static final int idLowerT = 2131361911;
    public static final int idLowerT0 = 2131362046;
    public static final int idLowerT1 = 2131362145;
    public static final int idLowerT2 = 2131362281;
    public static final int idLowerT3 = 2131362501;
    public static final int idLowerT4 = 2131362569;
    public static final int idLowerT5 = 2131362682;
    /**
     * t6 at 2131362801 is two above s6, and u6 at 2131362815 is fourteen above t6.
     */
    public static final int idLowerT6 = 2131362801;

    public static final int idLowerU = 2131361912;
    public static final int idLowerU0 = 2131362047;
    public static final int idLowerU1 = 2131362146;
    public static final int idLowerU2 = 2131362282;
    public static final int idLowerU3 = 2131362502;
    public static final int idLowerU4 = 2131362570;
    public static final int idLowerU5 = 2131362683;
    public static final int idLowerU6 = 2131362815;

    public static final int idLowerV = 2131361913;
    public static final int idLowerV0 = 2131362063;
    public static final int idLowerV1 = 2131362147;
    /**
     * v2 at 2131362295 is thirteen above u2's 2131362282, and v5 at 2131362708 jumps twenty-five
     * above u5's 2131362683.
     */
    public static final int idLowerV2 = 2131362295;
    public static final int idLowerV3 = 2131362503;
    public static final int idLowerV4 = 2131362571;
    public static final int idLowerV5 = 2131362708;
    public static final int idLowerV6 = 2131362816;

    public static final int idLowerW = 2131361914;
    public static final int idLowerW0 = 2131362064;
    public static final int idLowerW1 = 2131362148;
    public static final int idLowerW2 = 2131362296;
    public static final int idLowerW3 = 2131362504;
    public static final int idLowerW4 = 2131362572;
    public static final int idLowerW5 = 2131362711;
    public static final int idLowerW6 = 2131362817;

    public static final int idLowerX = 2131361915;
    public static final int idLowerX0 = 2131362065;
    public static final int idLowerX1 = 2131362149;
    public static final int idLowerX2 = 2131362297;
    public static final int idLowerX3 = 2131362505;
    public static final int idLowerX4 = 2131362573;
    public static final int idLowerX5 = 2131362712;
    public static final int idLowerX6 = 2131362818;

    public static final int idLowerY = 2131361916;
    public static final int idLowerY0 = 2131362068;
    public static final int idLowerY1 = 2131362150;
    public static final int idLowerY2 = 2131362298;
    public static final int idLowerY3 = 2131362506;
    /**
     * y4 at 2131362576 is three above x4's 2131362573, and y0 at 2131362068 is three above x0's
     * 2131362065.
     */
    public static final int idLowerY4 = 2131362576;
    public static final int idLowerY5 = 2131362713;
    public static final int idLowerY6 = 2131362819;

    public static final int idLowerZ = 2131361917;
    /**
     * z closes the lowercase groups. z0 at 2131362069 and z6 at 2131362820 sit one below uppercase
     * A0's 2131362070 and A6's 2131362821, and z2 at 2131362307 sits one below A2. These points
     * show where each lowercase tier hands over to the uppercase tier of the same suffix.
     */
    public static final int idLowerZ0 = 2131362069;
    public static final int idLowerZ1 = 2131362151;
    public static final int idLowerZ2 = 2131362307;
    public static final int idLowerZ3 = 2131362507;
    public static final int idLowerZ4 = 2131362577;
    public static final int idLowerZ5 = 2131362714;
    public static final int idLowerZ6 = 2131362820;

}
