/*
 * Holds two kinds of public static members and nothing else: int constants that each hold a
 * position from 0 to 66, and int arrays of attribute resource ids whose sizes run from empty to
 * well over a hundred entries. The class itself records no link between a position constant and
 * the array it belongs with. A position is only usable with an array longer than its value. There
 * are no methods or instance fields, and every value is fixed during static initialization. The
 * position constants are compile-time constants that javac copies into the classes reading them,
 * while each array is one shared object read by reference.
 */
package app.styles;

/**
 * Styleable attribute arrays (attribute resource ids) and the indices into them.
 */
public final class StyleableIds
{
    /**
     * Each position constant is a constant variable with a literal initializer, so javac writes
     * the number itself into any class that reads it. Changing a value here therefore has no
     * effect on callers that were compiled earlier until they are rebuilt. A value of 3 is in
     * range only for an array of at least four entries; idsb has one entry, so idsb[3] would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int indexA = 3;
    public static final int indexA5 = 14;
    public static final int indexA6 = 20;
    public static final int indexA7 = 29;
    public static final int indexB = 4;
    /**
     * 0 selects the first element and is the only position in range for a one-entry array such as
     * idsb, idsc or idsT1. No position, 0 included, is in range for the zero-length arrays idsd
     * and idsq.
     */
    public static final int indexB1 = 0;
    public static final int indexB3 = 1;
    public static final int indexB5 = 15;
    public static final int indexB6 = 21;
    public static final int indexB7 = 30;
    public static final int indexC = 5;
    public static final int indexC1 = 1;
    public static final int indexC3 = 2;
    public static final int indexC5 = 16;
    public static final int indexC6 = 22;
    public static final int indexC7 = 31;
    public static final int indexD = 6;
    public static final int indexD0 = 0;
    public static final int indexD3 = 3;
    public static final int indexD5 = 17;
    public static final int indexD6 = 23;
    public static final int indexD7 = 32;
    public static final int indexE = 7;
    public static final int indexE0 = 1;
    public static final int indexE1 = 0;
    public static final int indexE3 = 4;
    public static final int indexE5 = 18;
    public static final int indexE6 = 24;
    public static final int indexE7 = 33;
    public static final int indexF = 8;
    /**
     * indexF0 and indexF2 share the value 3, as indexA and indexO share 3 and indexB1 and indexW1
     * share 0. Equal values do not clash, because a position picks an element only once it is
     * combined with an array, and the same number can select different ids from different arrays.
     * In the uppercase ...0 run, indexE0 = 1 is followed by indexF0 = 3, so position 2 has no name
     * there.
     */
    public static final int indexF0 = 3;
    public static final int indexF1 = 1;
    public static final int indexF2 = 3;
    public static final int indexF3 = 6;
    public static final int indexF5 = 19;
    public static final int indexF6 = 25;
    public static final int indexF7 = 34;
    public static final int indexG = 9;
    public static final int indexG0 = 4;
    public static final int indexG1 = 2;
    public static final int indexG2 = 4;
    public static final int indexG3 = 7;
    public static final int indexG5 = 20;
    public static final int indexG7 = 35;
    public static final int indexH = 10;
    public static final int indexH0 = 5;
    public static final int indexH2 = 5;
    public static final int indexH3 = 8;
    public static final int indexH5 = 21;
    public static final int indexH6 = 0;
    public static final int indexH7 = 36;
    public static final int indexI = 11;
    public static final int indexI0 = 6;
    public static final int indexI3 = 9;
    public static final int indexI6 = 1;
    public static final int indexI7 = 37;
    public static final int indexJ0 = 7;
    public static final int indexJ6 = 2;
    public static final int indexJ7 = 38;
    public static final int indexK0 = 8;
    public static final int indexK3 = 0;
    /**
     * From indexK5 to indexT5 the values rise by one per letter, 0 through 9, while indexA5 to
     * indexH5 run from 14 to 21. This class does not tie either run to an array, so check each
     * value against the length of the array it is used with rather than inferring it from
     * neighbouring names.
     */
    public static final int indexK5 = 0;
    public static final int indexK6 = 3;
    public static final int indexK7 = 39;
    /**
     * The bare uppercase names form two steps-of-one runs: indexL to indexZ give 0 through 14, and
     * indexA to indexI give 3 through 11. As a result indexA and indexO are both 3 and indexI and
     * indexW are both 11.
     */
    public static final int indexL = 0;
    public static final int indexL0 = 9;
    public static final int indexL3 = 1;
    public static final int indexL5 = 1;
    public static final int indexL6 = 4;
    public static final int indexL7 = 40;
    public static final int indexM = 1;
    public static final int indexM0 = 10;
    public static final int indexM3 = 2;
    public static final int indexM5 = 2;
    public static final int indexM6 = 5;
    public static final int indexM7 = 41;
    public static final int indexN = 2;
    public static final int indexN0 = 11;
    public static final int indexN3 = 3;
    public static final int indexN5 = 3;
    public static final int indexN6 = 6;
    public static final int indexN7 = 42;
    public static final int indexO = 3;
    public static final int indexO0 = 12;
    public static final int indexO3 = 4;
    public static final int indexO5 = 4;
    public static final int indexO6 = 7;
    public static final int indexO7 = 43;
    public static final int indexP = 4;
    public static final int indexP0 = 13;
    public static final int indexP3 = 5;
    public static final int indexP5 = 5;
    public static final int indexP6 = 8;
    public static final int indexP7 = 44;
    public static final int indexQ = 5;
    public static final int indexQ0 = 14;
    public static final int indexQ3 = 6;
    public static final int indexQ5 = 6;
    public static final int indexQ6 = 9;
    public static final int indexQ7 = 45;
    public static final int indexR = 6;
    public static final int indexR0 = 15;
    public static final int indexR3 = 7;
    public static final int indexR5 = 7;
    public static final int indexR6 = 10;
    public static final int indexR7 = 46;
    public static final int indexS = 7;
    public static final int indexS0 = 16;
    public static final int indexS3 = 8;
    public static final int indexS4 = 0;
    public static final int indexS5 = 8;
    /**
     * The uppercase ...6 names climb by one from indexH6 = 0 to indexR6 = 10, then jump to indexS6
     * = 12 and indexT6 = 14. Positions 11 and 13 have no uppercase ...6 name, while the lowercase
     * indexr6 = 11 and indext6 = 13 do hold those values.
     */
    public static final int indexS6 = 12;
    public static final int indexS7 = 47;
    public static final int indexT = 8;
    public static final int indexT0 = 17;
    public static final int indexT3 = 9;
    public static final int indexT5 = 9;
    public static final int indexT6 = 14;
    public static final int indexT7 = 48;
    public static final int indexU = 9;
    public static final int indexU0 = 18;
    public static final int indexU7 = 49;
    public static final int indexV = 10;
    public static final int indexV0 = 19;
    public static final int indexV2 = 0;
    public static final int indexV6 = 0;
    public static final int indexV7 = 50;
    public static final int indexW = 11;
    public static final int indexW0 = 20;
    public static final int indexW1 = 0;
    public static final int indexW2 = 1;
    public static final int indexW3 = 0;
    public static final int indexW7 = 51;
    public static final int indexX = 12;
    public static final int indexX0 = 21;
    public static final int indexX1 = 1;
    public static final int indexX2 = 2;
    public static final int indexX3 = 1;
    public static final int indexX6 = 0;
    public static final int indexX7 = 52;
    public static final int indexY = 13;
    public static final int indexY0 = 22;
    public static final int indexY2 = 3;
    public static final int indexY3 = 2;
    public static final int indexY4 = 0;
    public static final int indexY6 = 1;
    public static final int indexY7 = 53;
    public static final int indexZ = 14;
    public static final int indexZ0 = 23;
    public static final int indexZ1 = 0;
    public static final int indexZ2 = 4;
    public static final int indexZ3 = 3;
    public static final int indexZ6 = 2;
    /**
     * Read in the order indexa7 to indexz7, then indexA7 to indexZ7, then indexa8 onward, the
     * values step by one from 3 to 56. indexZ7 = 54 is in range only for an array with at least 55
     * entries, a length that few arrays here reach; idsW6, with 67 entries, is one of them.
     */
    public static final int indexZ7 = 54;
    public static final int indexa0 = 15;
    public static final int indexa1 = 24;
    public static final int indexa2 = 1;
    public static final int indexa3 = 5;
    public static final int indexa4 = 4;
    public static final int indexa7 = 3;
    /**
     * 55 follows directly on indexZ7 = 54, which continues the step-of-one chain described above
     * into the lowercase ...8 names.
     */
    public static final int indexa8 = 55;
    public static final int indexb1 = 25;
    public static final int indexb2 = 2;
    public static final int indexb4 = 6;
    public static final int indexb5 = 0;
    public static final int indexb7 = 4;
    public static final int indexb8 = 56;
    public static final int indexc1 = 26;
    public static final int indexc2 = 3;
    public static final int indexc3 = 0;
    public static final int indexc4 = 7;
    public static final int indexc5 = 1;
    public static final int indexc6 = 0;
    public static final int indexc7 = 5;
    /**
     * indexb8 = 56 is followed by indexc8 = 59, so positions 57 and 58 have no name in this run.
     * From here through indexj8 the chain again rises by one per letter: 59, 60, 61 and so on up
     * to 66.
     */
    public static final int indexc8 = 59;
    public static final int indexd0 = 0;
    public static final int indexd1 = 27;
    public static final int indexd2 = 4;
    public static final int indexd3 = 1;
    public static final int indexd4 = 8;
    public static final int indexd5 = 2;
    public static final int indexd6 = 1;
    public static final int indexd7 = 6;
    public static final int indexd8 = 60;
    public static final int indexe0 = 1;
    public static final int indexe1 = 28;
    public static final int indexe2 = 5;
    public static final int indexe3 = 2;
    public static final int indexe4 = 9;
    public static final int indexe5 = 3;
    public static final int indexe6 = 2;
    public static final int indexe7 = 7;
    public static final int indexe8 = 61;
    public static final int indexf0 = 2;
    public static final int indexf1 = 29;
    public static final int indexf2 = 6;
    public static final int indexf3 = 3;
    public static final int indexf4 = 10;
    public static final int indexf5 = 4;
    public static final int indexf7 = 8;
    public static final int indexf8 = 62;
    public static final int indexg0 = 3;
    public static final int indexg1 = 30;
    public static final int indexg2 = 7;
    public static final int indexg3 = 4;
    public static final int indexg5 = 5;
    public static final int indexg6 = 0;
    public static final int indexg7 = 9;
    public static final int indexg8 = 63;
    public static final int indexh0 = 4;
    public static final int indexh1 = 31;
    public static final int indexh2 = 8;
    public static final int indexh3 = 5;
    public static final int indexh5 = 6;
    public static final int indexh6 = 1;
    public static final int indexh7 = 10;
    public static final int indexh8 = 64;
    public static final int indexi0 = 5;
    public static final int indexi1 = 32;
    public static final int indexi2 = 9;
    public static final int indexi3 = 6;
    public static final int indexi5 = 7;
    public static final int indexi6 = 2;
    public static final int indexi7 = 11;
    public static final int indexi8 = 65;
    public static final int indexj0 = 6;
    public static final int indexj1 = 33;
    public static final int indexj2 = 10;
    public static final int indexj3 = 7;
    public static final int indexj4 = 0;
    public static final int indexj5 = 8;
    public static final int indexj6 = 3;
    public static final int indexj7 = 12;
    /**
     * 66 is the largest position in the class, so any array read with it must hold at least 67
     * entries. idsW6 has exactly 67, which makes 66 its last valid index; idsW6[67] would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int indexj8 = 66;
    public static final int indexk0 = 7;
    public static final int indexk1 = 34;
    public static final int indexk2 = 11;
    public static final int indexk3 = 8;
    public static final int indexk4 = 1;
    public static final int indexk5 = 9;
    public static final int indexk6 = 4;
    public static final int indexk7 = 13;
    public static final int indexl0 = 8;
    public static final int indexl1 = 35;
    public static final int indexl2 = 12;
    public static final int indexl3 = 9;
    public static final int indexl6 = 5;
    public static final int indexl7 = 14;
    /**
     * The lowercase ...8 names start again from 0 here. indexl8, indexm8 and indexn8 give 0, 1 and
     * 2, and then indexq8 to indexx8 start once more and give 0 through 7. These are separate runs
     * from indexa8 = 55 to indexj8 = 66.
     */
    public static final int indexl8 = 0;
    public static final int indexm0 = 9;
    public static final int indexm1 = 36;
    /**
     * indexl2 = 12 is followed by indexm2 = 15, so positions 13 and 14 have no name in the
     * lowercase ...2 run. From here the run continues by one per letter to indexn2 = 16.
     */
    public static final int indexm2 = 15;
    public static final int indexm3 = 10;
    public static final int indexm4 = 0;
    public static final int indexm6 = 6;
    public static final int indexm7 = 15;
    public static final int indexm8 = 1;
    public static final int indexn = 0;
    public static final int indexn0 = 10;
    public static final int indexn1 = 37;
    public static final int indexn2 = 16;
    public static final int indexn3 = 11;
    public static final int indexn4 = 1;
    public static final int indexn5 = 0;
    public static final int indexn6 = 7;
    public static final int indexn7 = 16;
    public static final int indexn8 = 2;
    public static final int indexo = 1;
    public static final int indexo0 = 11;
    /**
     * indexn1 = 37 is followed by indexo1 = 39, which leaves position 38 without a name in the
     * lowercase ...1 run. The run then continues by one to indexq1 = 41.
     */
    public static final int indexo1 = 39;
    public static final int indexo3 = 12;
    public static final int indexo5 = 2;
    public static final int indexo6 = 8;
    public static final int indexo7 = 17;
    public static final int indexp = 2;
    public static final int indexp0 = 12;
    public static final int indexp1 = 40;
    public static final int indexp2 = 0;
    public static final int indexp3 = 13;
    public static final int indexp5 = 3;
    public static final int indexp6 = 9;
    public static final int indexp7 = 18;
    public static final int indexq0 = 13;
    public static final int indexq1 = 41;
    public static final int indexq3 = 14;
    public static final int indexq4 = 0;
    public static final int indexq5 = 4;
    public static final int indexq6 = 10;
    public static final int indexq7 = 19;
    public static final int indexq8 = 0;
    public static final int indexr0 = 14;
    public static final int indexr2 = 0;
    public static final int indexr3 = 15;
    public static final int indexr4 = 1;
    public static final int indexr5 = 5;
    public static final int indexr6 = 11;
    public static final int indexr7 = 20;
    public static final int indexr8 = 1;
    public static final int indexs0 = 15;
    public static final int indexs1 = 0;
    public static final int indexs2 = 1;
    public static final int indexs3 = 16;
    public static final int indexs4 = 2;
    public static final int indexs5 = 6;
    public static final int indexs6 = 12;
    public static final int indexs7 = 21;
    public static final int indexs8 = 2;
    public static final int indext0 = 16;
    public static final int indext1 = 1;
    /**
     * indexs3 = 16 is followed by indext3 = 19, which skips 17 and 18. The run then continues by
     * one to indexv3 = 21.
     */
    public static final int indext3 = 19;
    public static final int indext5 = 7;
    public static final int indext6 = 13;
    public static final int indext7 = 22;
    public static final int indext8 = 3;
    public static final int indexu0 = 17;
    public static final int indexu1 = 2;
    public static final int indexu3 = 20;
    public static final int indexu4 = 0;
    public static final int indexu5 = 8;
    public static final int indexu6 = 14;
    public static final int indexu7 = 23;
    public static final int indexu8 = 4;
    public static final int indexv0 = 18;
    public static final int indexv1 = 3;
    public static final int indexv3 = 21;
    public static final int indexv4 = 1;
    public static final int indexv5 = 9;
    public static final int indexv6 = 15;
    public static final int indexv7 = 24;
    public static final int indexv8 = 5;
    public static final int indexw0 = 19;
    public static final int indexw1 = 4;
    public static final int indexw2 = 0;
    public static final int indexw4 = 2;
    public static final int indexw5 = 10;
    public static final int indexw6 = 16;
    public static final int indexw7 = 25;
    public static final int indexw8 = 6;
    /**
     * indexx, indexy and indexz repeat the 0, 1 and 2 of indexn, indexo and indexp. They are
     * interchangeable as numbers and differ only in name.
     */
    public static final int indexx = 0;
    public static final int indexx0 = 20;
    public static final int indexx1 = 5;
    public static final int indexx2 = 1;
    public static final int indexx3 = 0;
    public static final int indexx5 = 11;
    public static final int indexx6 = 17;
    public static final int indexx7 = 26;
    public static final int indexx8 = 7;
    public static final int indexy = 1;
    public static final int indexy1 = 6;
    public static final int indexy2 = 2;
    public static final int indexy3 = 1;
    public static final int indexy5 = 12;
    public static final int indexy6 = 18;
    public static final int indexy7 = 27;
    public static final int indexz = 2;
    public static final int indexz3 = 2;
    public static final int indexz5 = 13;
    public static final int indexz6 = 19;
    public static final int indexz7 = 28;
    /**
     * Array constants start here. final fixes only the field's reference, and the elements stay
     * writable. Each array is a single object shared by every reader, so a write through one
     * reader would be seen by all the others. idsa holds 29 ids in ascending order, so its valid
     * positions are 0 to 28.
     */
    public static final int[] idsa = {2130968652, 2130968659, 2130968660, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968949, 2130968986, 2130968987, 2130969020, 2130969140, 2130969147, 2130969153, 2130969154, 2130969158, 2130969179, 2130969204, 2130969329, 2130969475, 2130969534, 2130969554, 2130969555, 2130969698, 2130969702, 2130969841, 2130969855};
    /**
     * One entry, so only position 0 is valid. The same id also opens idsP2, idsQ1 and idsL4, and
     * it sits at position 0 in each of them.
     */
    public static final int[] idsb = {16842931};
    /**
     * One entry. The same id appears at different positions elsewhere: position 0 in idsA0, 3 in
     * idsW6 and 11 in idsL1. This shows that a position is meaningful only together with a
     * particular array.
     */
    public static final int[] idsc = {16843071};
    /**
     * A zero-length array: its length is 0, a loop over it runs no iterations, and any index
     * throws ArrayIndexOutOfBoundsException. idsq is a separate zero-length array, so idsd == idsq
     * is false even though both are empty.
     */
    public static final int[] idsd = new int[0];
    /**
     * Every id here except 2130968828 also appears in idsa, but at other positions. For example,
     * 2130969140 is at position 3 here and at position 13 in idsa.
     */
    public static final int[] idse = {2130968652, 2130968659, 2130968828, 2130969140, 2130969702, 2130969855};
    public static final int[] idsf = {2130969048, 2130969185};
    public static final int[] idsg = {16842994, 2130968720, 2130968723, 2130969318, 2130969319, 2130969471, 2130969631, 2130969637};
    public static final int[] idsh = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] idsi = {16842960, 16843161};
    /**
     * 16843161 opens this array at position 0. It is also the last entry of idsi at position 1 and
     * the only entry of idsX5.
     */
    public static final int[] idsj = {16843161, 16843849, 16843850, 16843851};
    /**
     * 2130969020 sits at position 3 here, at position 1 in idsK and at position 0 in idsT1. The
     * same id is also found in idsU1, idsY1, idsb3, idsJ4, idsL4 and idsJ5.
     */
    public static final int[] idsk = {16842964, 16843919, 16844096, 2130969020, 2130969049, 2130969306, 2130969307, 2130969688};
    public static final int[] idsl = {2130969679, 2130969680, 2130969684, 2130969685};
    public static final int[] idsm = {2130969302, 2130969303, 2130969304};
    /**
     * A second zero-length array with the same behaviour as idsd: length 0 and no valid position.
     */
    public static final int[] idsq = new int[0];
    public static final int[] idsr = {16843033, 2130969670, 2130969839, 2130969840};
    public static final int[] idss = {16843074, 2130969832, 2130969833, 2130969834};
    /**
     * 16842804 opens this array and also idsu, idsC0, idsk8, idsp8 and idst4, so it is at position
     * 0 in each of them.
     */
    public static final int[] idst = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] idsu = {16842804, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968999, 2130969000, 2130969001, 2130969002, 2130969004, 2130969005, 2130969006, 2130969007, 2130969024, 2130969082, 2130969118, 2130969127, 2130969231, 2130969311, 2130969750, 2130969806};
    /**
     * Starts with two ids from the smaller numeric band and continues with ids from the larger
     * one, in ascending order. It holds well over a hundred entries, so every position constant in
     * the class, 66 included, is in range for it.
     */
    public static final int[] idsv = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968616, 2130968619, 2130968620, 2130968621, 2130968622, 2130968645, 2130968693, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968725, 2130968726, 2130968774, 2130968785, 2130968841, 2130968842, 2130968843, 2130968845, 2130968846, 2130968847, 2130968848, 2130968866, 2130968868, 2130968879, 2130968921, 2130968977, 2130968982, 2130968983, 2130968989, 2130968994, 2130969011, 2130969012, 2130969016, 2130969017, 2130969019, 2130969153, 2130969172, 2130969314, 2130969315, 2130969316, 2130969317, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969504, 2130969505, 2130969506, 2130969533, 2130969535, 2130969562, 2130969564, 2130969565, 2130969566, 2130969591, 2130969596, 2130969598, 2130969599, 2130969658, 2130969659, 2130969714, 2130969773, 2130969775, 2130969776, 2130969777, 2130969779, 2130969780, 2130969781, 2130969782, 2130969794, 2130969795, 2130969858, 2130969859, 2130969861, 2130969862, 2130969899, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925};
    public static final int[] idsw = {2130968653, 2130968663, 2130968664, 2130968666, 2130968667, 2130968668, 2130969155, 2130969156, 2130969382, 2130969482, 2130969897, 2130969898};
    /**
     * idsJ and idsj are different fields, because Java names are case-sensitive. The two arrays
     * share no id.
     */
    public static final int[] idsJ = {16843065, 2130969145, 2130969180, 2130969414, 2130969623, 2130969625, 2130969870, 2130969873, 2130969878};
    public static final int[] idsK = {2130968661, 2130969020, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969148, 2130969409, 2130969474, 2130969496, 2130969498, 2130969499, 2130969576};
    public static final int[] idsb0 = {16843072, 2130969198};
    public static final int[] idsc0 = {16843039, 16843040, 16843840, 2130968661, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968681, 2130968682, 2130968683, 2130969134, 2130969334, 2130969335, 2130969336, 2130969496, 2130969498, 2130969499, 2130969502, 2130969610, 2130969618};
    public static final int[] idsy0 = {2130968626};
    public static final int[] idsz0 = {2130969561, 2130969621};
    public static final int[] idsA0 = {16843071, 16843072, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735, 2130968912, 2130968913, 2130968915, 2130968916, 2130968918};
    public static final int[] idsB0 = {16843016, 2130968771, 2130968772, 2130968773};
    /**
     * Distinct from idsc0 above because names differ by case. The two arrays share some ids, such
     * as 16843039, 2130969610 and 2130969618, at different positions.
     */
    public static final int[] idsC0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968777, 2130968778, 2130968782, 2130968783, 2130968786, 2130968787, 2130968788, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968801, 2130968802, 2130968803, 2130968805, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130969036, 2130969146, 2130969159, 2130969164, 2130969578, 2130969610, 2130969618, 2130969627, 2130969796, 2130969811};
    public static final int[] idsr1 = {2130968776, 2130968797, 2130968798, 2130968799, 2130969600, 2130969638, 2130969640};
    public static final int[] idsz1 = {2130969181, 2130969183, 2130969184};
    public static final int[] idsA1 = {2130968817, 2130968820};
    public static final int[] idsD1 = {2130968818, 2130969365, 2130969605};
    public static final int[] idsH1 = {2130968832, 2130968833, 2130968834, 2130968919, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969065, 2130969129, 2130969385, 2130969585, 2130969587, 2130969689, 2130969841, 2130969843, 2130969844, 2130969851, 2130969854, 2130969857};
    public static final int[] idsI1 = {2130969240, 2130969241};
    public static final int[] idsJ1 = {16843173, 16843551, 16844359, 2130968627, 2130969227};
    public static final int[] idsK1 = {16843015, 2130968717, 2130968727, 2130968728};
    /**
     * One of the longest arrays here, at well over a hundred entries. It starts with ids from the
     * smaller band in ascending order and then moves on to the larger band.
     */
    public static final int[] idsL1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968636, 2130968670, 2130968671, 2130968672, 2130968748, 2130968901, 2130968902, 2130968998, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969136, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969300, 2130969305, 2130969465, 2130969466, 2130969512, 2130969525, 2130969531, 2130969556, 2130969557, 2130969558, 2130969881, 2130969883, 2130969885, 2130969904};
    public static final int[] idsM1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968670, 2130968671, 2130968672, 2130968748, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968898, 2130968901, 2130968902, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969136, 2130969234, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969300, 2130969301, 2130969305};
    public static final int[] idsN1 = {2130968904, 2130969530};
    /**
     * Shares most of its ids with idsL1, but 16843189 and 16843190 are inserted early on.
     * Everything after them is therefore shifted: 16843551 is at position 13 in idsL1 and at
     * position 15 here.
     */
    public static final int[] idsO1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968636, 2130968670, 2130968671, 2130968672, 2130968748, 2130968897, 2130968901, 2130968902, 2130968976, 2130968998, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969136, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969284, 2130969285, 2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969300, 2130969305, 2130969465, 2130969466, 2130969512, 2130969525, 2130969531, 2130969558, 2130969883, 2130969885};
    public static final int[] idsP1 = {2130969226, 2130969687};
    public static final int[] idsQ1 = {16842931, 2130969237, 2130969238, 2130969239, 2130969288, 2130969298, 2130969299};
    public static final int[] idsR1 = {2130968643, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968950, 2130968951, 2130968952, 2130969411};
    public static final int[] idsS1 = {2130968641, 2130968642, 2130968669, 2130968840, 2130969003, 2130969133, 2130969657, 2130969817};
    /**
     * The only entry is 2130969020, so position 0 reads it. The same id is at position 1 in idsK
     * and at position 3 in idsk.
     */
    public static final int[] idsT1 = {2130969020};
    public static final int[] idsU1 = {2130968831, 2130969020, 2130969059, 2130969146, 2130969627, 2130969632};
    public static final int[] idsV1 = {2130968673, 2130968674};
    public static final int[] idsY1 = {16842766, 2130968661, 2130968662, 2130968692, 2130969020, 2130969036, 2130969073, 2130969074, 2130969146, 2130969157, 2130969384, 2130969552, 2130969578, 2130969610, 2130969618, 2130969627, 2130969893};
    public static final int[] idso2 = {2130968673};
    public static final int[] idsq2 = {2130969215, 2130969312};
    public static final int[] idst2 = {2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125};
    public static final int[] idsu2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969117, 2130969126, 2130969127, 2130969128, 2130969890};
    public static final int[] idsv2 = {16843017, 16843264, 2130969130};
    public static final int[] idsz2 = {16842755, 16842960, 16842961};
    /**
     * Equal to idsz2 with its middle id 16842960 removed. As a result 16842961 is at position 1
     * here but at position 2 in idsz2.
     */
    public static final int[] idsA2 = {16842755, 16842961};
    public static final int[] idsB2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] idsC2 = {16843173, 16844052};
    public static final int[] idsD2 = {2130968633, 2130968684, 2130968711, 2130968920, 2130968940, 2130969173, 2130969174, 2130969175, 2130969176, 2130969494, 2130969580, 2130969581, 2130969582, 2130969907};
    public static final int[] idsE2 = {2130969334, 2130969335, 2130969336, 2130969496, 2130969498, 2130969499, 2130969502};
    public static final int[] idsI2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968942, 2130969132, 2130969465, 2130969467, 2130969881, 2130969883, 2130969885};
    public static final int[] idsJ2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968942, 2130969132, 2130969465, 2130969467, 2130969883, 2130969885, 2130969909, 2130969910, 2130969911, 2130969912, 2130969913};
    public static final int[] idsK2 = {2130968942, 2130968998, 2130969132, 2130969224, 2130969467, 2130969512, 2130969514, 2130969515, 2130969516, 2130969517, 2130969641, 2130969883};
    /**
     * Has 21 entries, the same count as idsJ2. The first 16 entries of both arrays match, and the
     * tails then differ by one id: idsJ2 ends 2130969909 to 2130969913 and this array ends
     * 2130969908 to 2130969912. So 2130969909 is at position 16 in idsJ2 and at position 17 here.
     */
    public static final int[] idsL2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968942, 2130969132, 2130969465, 2130969467, 2130969883, 2130969885, 2130969908, 2130969909, 2130969910, 2130969911, 2130969912};
    public static final int[] idsM2 = {2130969132, 2130969467, 2130969468, 2130969469, 2130969484, 2130969486, 2130969487, 2130969887, 2130969888, 2130969889, 2130969901, 2130969902, 2130969903};
    public static final int[] idsN2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968670, 2130968671, 2130968672, 2130968748, 2130968901, 2130968902, 2130969136, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969300, 2130969305, 2130969383, 2130969387, 2130969413, 2130969417};
    public static final int[] idsO2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968987, 2130968992, 2130969407, 2130969626};
    public static final int[] idsP2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] idsQ2 = {2130969178, 2130969182};
    public static final int[] idsR2 = {16843436, 16843437};
    public static final int[] idsS2 = {2130968654, 2130968655, 2130968656, 2130968657};
    public static final int[] idsT2 = {2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342};
    public static final int[] idsU2 = {16843296, 16843916, 2130969633, 2130969634, 2130969635, 2130969636};
    public static final int[] idsb3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968661, 2130968662, 2130968928, 2130969020, 2130969158, 2130969160, 2130969161, 2130969162, 2130969165, 2130969166, 2130969578, 2130969610, 2130969618, 2130969690, 2130969691, 2130969856};
    public static final int[] idsw3 = {2130968775, 2130969600, 2130969640};
    public static final int[] idsA3 = {16843277, 2130968964, 2130968965, 2130968966, 2130968967, 2130969481, 2130969563, 2130969926, 2130969927, 2130969928};
    public static final int[] idsJ3 = {16843191, 16843192, 16843193, 16843194, 2130969196, 2130969208, 2130969209, 2130969216, 2130969217, 2130969221};
    public static final int[] idsU3 = {16843237, 2130968732, 2130968777, 2130968779, 2130968780, 2130968781, 2130968782, 2130969578, 2130969610, 2130969618, 2130969681, 2130969690, 2130969691};
    public static final int[] idsV3 = {16843015, 2130968717, 2130968719, 2130968721, 2130968722, 2130968727, 2130968747, 2130968784, 2130969039, 2130969045, 2130969894};
    public static final int[] idsg4 = {2130969682, 2130969683};
    public static final int[] idsh4 = {2130968988, 2130968990, 2130968991, 2130968993, 2130969232};
    public static final int[] idsi4 = {2130968727, 2130969894};
    /**
     * This two-id pair also ends idsJ5 at positions 8 and 9, appears in idsl5 at positions 7 and
     * 8, and appears in idsU3.
     */
    public static final int[] idsl4 = {2130969610, 2130969618};
    public static final int[] idso4 = {2130969820, 2130969821, 2130969822, 2130969874, 2130969875, 2130969876};
    public static final int[] idsp4 = {16843958, 16844159, 2130969311};
    /**
     * Differs from idsp4 only in its first entry. Positions 1 and 2 read the same ids from either
     * array, and position 0 does not.
     */
    public static final int[] idst4 = {16842804, 16844159, 2130969311};
    public static final int[] idsx4 = {2130968819, 2130969225};
    public static final int[] idsy4 = {2130969330, 2130969332, 2130969474, 2130969699, 2130969842};
    public static final int[] idsz4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] idsA4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968612, 2130968614, 2130968632, 2130968905, 2130969165, 2130969166, 2130969483, 2130969624, 2130969864};
    public static final int[] idsB4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969551, 2130969692};
    public static final int[] idsC4 = {2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424};
    public static final int[] idsD4 = {2130968635, 2130968636, 2130968998, 2130969464, 2130969466, 2130969512, 2130969556, 2130969557, 2130969558, 2130969883};
    public static final int[] idsE4 = {2130969485, 2130969488};
    public static final int[] idsF4 = {2130968639, 2130968941, 2130969234, 2130969425, 2130969465, 2130969628};
    public static final int[] idsG4 = {2130968968, 2130969235};
    public static final int[] idsH4 = {2130969747, 2130969748, 2130969749};
    public static final int[] idsI4 = {16843093, 16843097, 16843173, 2130969333, 2130969610};
    public static final int[] idsJ4 = {2130968661, 2130969020, 2130969194, 2130969195, 2130969200, 2130969201, 2130969205, 2130969206, 2130969207, 2130969219, 2130969220, 2130969221, 2130969230, 2130969408};
    public static final int[] idsK4 = {2130969139, 2130969203, 2130969410, 2130969496, 2130969502};
    public static final int[] idsL4 = {16842931, 16842964, 16842973, 16843039, 2130968695, 2130968990, 2130968991, 2130969009, 2130969020, 2130969139, 2130969195, 2130969197, 2130969199, 2130969200, 2130969201, 2130969202, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969218, 2130969221, 2130969222, 2130969408, 2130969610, 2130969618, 2130969693, 2130969694, 2130969695, 2130969696, 2130969865};
    public static final int[] idsM4 = {2130968816, 2130969746};
    public static final int[] idsN4 = {2130968644, 2130968995, 2130968996, 2130968997, 2130969310, 2130969379, 2130969386, 2130969470, 2130969479, 2130969490, 2130969579, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969866, 2130969867, 2130969868};
    public static final int[] idsO4 = {16843126, 16843465, 2130969493};
    public static final int[] idsP4 = {2130969678};
    public static final int[] idsQ4 = {16842972, 16843551, 2130969276, 2130969465, 2130969904};
    public static final int[] idsR4 = {2130969365};
    public static final int[] idsT4 = {2130969415, 2130969896};
    public static final int[] idsU4 = {2130969495, 2130969501};
    public static final int[] idsV4 = {16842948, 16842987, 16842993, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969236, 2130969577, 2130969646, 2130969671};
    public static final int[] idsW4 = {2130969188};
    public static final int[] idsX4 = {2130968680};
    public static final int[] idsZ4 = {16842970, 16843039, 16843296, 16843364, 2130968821, 2130968896, 2130968969, 2130969135, 2130969167, 2130969233, 2130969559, 2130969560, 2130969589, 2130969590, 2130969697, 2130969706, 2130969906};
    public static final int[] idsa5 = {2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933};
    public static final int[] idsl5 = {2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130969610, 2130969618, 2130969690, 2130969691};
    public static final int[] idsm5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969137, 2130969138, 2130969228, 2130969229, 2130969818, 2130969819, 2130969823, 2130969824, 2130969825, 2130969829, 2130969830, 2130969831, 2130969835, 2130969870, 2130969871, 2130969872, 2130969877};
    public static final int[] idsI5 = {2130969643, 2130969644, 2130969645};
    public static final int[] idsJ5 = {16843039, 2130968613, 2130968637, 2130968658, 2130968661, 2130968662, 2130969020, 2130969380, 2130969610, 2130969618};
    public static final int[] idsU5 = {16842930, 16843126, 16843131, 16843362, 2130969534};
    public static final int[] idsV5 = {16842960, 2130968903};
    /**
     * Holds the same six ids in the same order as idsh but is a distinct object, so idsW5 == idsh
     * is false. A given position returns the same id from either array.
     */
    public static final int[] idsW5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] idsX5 = {16843161};
    public static final int[] idsY5 = {2130968970};
    public static final int[] idsZ5 = {16843044, 16843045, 16843074, 2130969630, 2130969664, 2130969710, 2130969711, 2130969715, 2130969826, 2130969827, 2130969828, 2130969869, 2130969879, 2130969880};
    /**
     * The single id 2130969894 is also the last entry of idsi4 at position 1 and of idsV3 at
     * position 10.
     */
    public static final int[] idsa6 = {2130969894};
    public static final int[] idsb6 = {16842754, 16842994, 16843087};
    public static final int[] idsf6 = {2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969741, 2130969743, 2130969744, 2130969745};
    public static final int[] idsG6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969118, 2130969127, 2130969750, 2130969806};
    public static final int[] idsU6 = {2130969801};
    /**
     * 67 entries, so positions 0 to 66 are valid, which covers the full range of position
     * constants in this class.
     */
    public static final int[] idsW6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969046, 2130969047, 2130969050, 2130969141, 2130969142, 2130969143, 2130969144, 2130969149, 2130969150, 2130969151, 2130969152, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969527, 2130969528, 2130969529, 2130969548, 2130969549, 2130969550, 2130969610, 2130969618, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969703, 2130969704, 2130969705};
    public static final int[] idsk8 = {16842804, 2130969034, 2130969035};
    public static final int[] idso8 = {16842927, 16843072, 2130968718, 2130968829, 2130968830, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130969329, 2130969331, 2130969381, 2130969408, 2130969472, 2130969473, 2130969534, 2130969698, 2130969700, 2130969701, 2130969841, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969852, 2130969853};
    public static final int[] idsp8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968661};
    public static final int[] idsy8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969881};
    public static final int[] idsz8 = {16842960, 2130968651, 2130968899, 2130968900, 2130969014, 2130969235, 2130969462, 2130969512, 2130969672, 2130969882, 2130969884};
    public static final int[] idsA8 = {2130968903, 2130969572, 2130969573, 2130969574, 2130969575};
    public static final int[] idsB8 = {16842752, 16842970, 2130969497, 2130969500, 2130969816};
    public static final int[] idsC8 = {16842964, 2130968661, 2130968662};
    /**
     * One entry. 16842948 also opens idsL1, idsM1, idsO1, idsN2 and idsV4, and it sits at position
     * 1 in idsO2.
     */
    public static final int[] idsD8 = {16842948};
    /**
     * Three entries, so positions 0 to 2 are valid. Its first id 16842960 also opens idsV5 and
     * idsz8.
     */
    public static final int[] idsE8 = {16842960, 16842994, 16842995};
}
