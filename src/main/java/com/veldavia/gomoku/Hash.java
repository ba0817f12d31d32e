/*
 * Computes a 64-bit Zobrist key for a board from a fixed table of random keys, one per cell and
 * colour. STRING_KEYS holds the table as text, and stringKeysToLongKeys fills RANDOM_64_LONG from
 * it. getPositionKeyWithoutColor reads that long table, so the conversion must run first. Until
 * then every entry is 0, and every position would hash to 0. XOR makes the key depend only on
 * which stones stand where, not on the order they were played. XORing the same key twice cancels
 * it, so a stone can be added or taken back by one XOR each way. No key for the side to move is
 * ever mixed in.
 */
package com.veldavia.gomoku;

/**
 * Zobrist keys: one random 64-bit key for each cell and colour, indexed as Board.makeMove does
 * (colour 1 adds 225, the number of cells). The keys are kept as hex strings and turned into longs once.
 */
public class Hash {
    /**
     * Entry i is the key for index i as computed in getPositionKeyWithoutColor, so the order of
     * the entries is part of the hash. Reordering, inserting or editing an entry changes the key
     * of every position containing that cell and colour. Each string is exactly sixteen hex
     * digits, which is one full 64-bit value.
     */
    private static final String[] STRING_KEYS = {
            "7722dd389cea3b62", "a37ba7d00f2619fe", "bf0df558563c703d", "4d9a6704bdcf1825",
            "e192a7a6d4857a3b", "c5946a129698e6e8", "ebec699ecc8c0a82", "d5a0973a60b68a74",
            "c0b129aa4aab8696", "02de25502c9a1744", "d00f5158f3b1c640", "bf6f0458dff5485f",
            "1891457ce88e562e", "eaffb04c8d8cdd65", "6dd9e987124e451c", "a5c1f146413b8e1f",
            "84656374f405a34a", "2fc7ea0efa505378", "7f6b681130b871dc", "204a117731d8dcf5",
            "00fa1118097a2f9e", "604df39595862b73", "d6acbe6a9bec5b99", "bff17e59441e8477",
            "5b6e892c39ab7513", "3ac0802b01a8a1e7", "e3892005a1513692", "a5125aacf5a308df",
            "6e8bd163b40a278e", "0413a1514fef0c82", "de322720612d69fb", "7a5f6aaf05817c51",
            "aec2246d1acc6cbd", "40185d90aaef56b5", "472b3e3f1aecccf9", "2e1a01dce8737d81",
            "dd371883d8754b8b", "f304ae2c89263e10", "8a0a13fec4a18b99", "8040f944cbe5166f",
            "c4d43a4ece0cf3df", "f8384543567ea073", "da419a38c71acff2", "483045b79015e149",
            "3db26a79d1d27ad0", "cb66c95df30168c2", "4b7a0898cd78fda4", "cd877db21de680ff",
            "48dbffffbbf7671b", "21c5969061016f9f", "122cf8bd8e728124", "8fad5519f5a3702c",
            "9497c0be0e507c17", "00fc039f526f6afb", "bf18f07039f2ae41", "a1431a3c712d72a7",
            "5331a77ac82d681b", "63475e8197650ecd", "e3cf8137c1bbce2a", "2f071332051142ac",
            "152fd945ed84e304", "2012515ac9c9b0a0", "4ea35083aa676f5c", "b521f123875a98da",
            "5d32496c0074b7fa", "cc315bd12e3bd597", "0dd677d3653f75a8", "f560c5cbde017fa4",
            "f3997793cff61c6d", "c241e73fee477bb3", "60f6d7cb00a4ac45", "0e8dfa5d726653d0",
            "e8c85036b469c226", "ca74632aaa9dda49", "f78eac01492c0541", "4658502d063ffd82",
            "7e7786ce29a63bfa", "8cb2d37ec180f9ff", "56f55c62639c781a", "6c6e0dcb9b250bc4",
            "52fbd856948b8f92", "556053e181dd130d", "ff342f698796d584", "518af47648b603c3",
            "458d8ae8101b3471", "d84532a31b903a4a", "c874db3fe411cc7e", "075b4cdb435ddf56",
            "3a8dd4889f5bf78a", "e872483cf6c30c1a", "4537e3c00ee5e333", "bce9ddc69773ff64",
            "4e012ed14e7484b1", "53d4b953a9a06ecc", "47dfeee55880c161", "f2eb51fe3531608b",
            "79bd1fb8666a5b25", "3b478fdd1424639c", "fa1c966fea7d12a8", "6d9dddf4941a43ce",
            "efbc7d9dab3c2583", "95cad849fe83128d", "d0444b3db551d849", "f4141783fa5f83e7",
            "d48fef746957339e", "c756bd6a893f3c54", "608835a9fbc64cb3", "1f7c598c09690bae",
            "b119716ec89053da", "f06b48ab0563bbb5", "bc2f0bb2b3e4aaab", "257851e7a6cc9bda",
            "f03313503b791467", "a73cf9ab38d734a9", "325e0d60d326afb2", "1043a15ebfe4b299",
            "23f26c9bd160823a", "2f52b9d7bf24d7ff", "e14672da1eac8327", "2593d8d8a71874f3",
            "4d69740409ceff44", "bed04edae469993a", "c08ab4883a772ce0", "bb4f5b9c5404b163",
            "db3f5d0e8942b24f", "b1eec1ec3f1feab4", "921133093a202b49", "8e1c5464ad85a8b5",
            "5cf3284ca52fdd22", "4702c12a519b6127", "1a83690178389367", "cc34dae1d0c21ab6",
            "e83ee99c26705de3", "7ae9875d6ee36e88", "8765dc49911a1ac7", "87d887545d6f8093",
            "07a2ff765e01532f", "b8b617d2285c9561", "8dfe3c972307f2cc", "00884792f3b06ae9",
            "61e6375620e63742", "5d8d387140afa441", "bee4d14c4de49ef4", "d7cc01e801b79f82",
            "dc032a79f29988eb", "5a6af9ffd239bb29", "df792e2332e27332", "361f42826300c296",
            "54f30604030a20fb", "2e81d0a7e8c569fa", "5e39668b4fb8c1e5", "14b4f1edc7b0a44c",
            "689441fa73ba5a56", "7891f8e663afae6d", "15ba1f86206754fc", "b99801a186aceb85",
            "cf7dac0e015dae3f", "b3975413b2327b10", "b797e542005a4cf9", "8c70e45b9ae35c0f",
            "b0c2c038a305a7aa", "94500302de74f2fb", "78e85357dd6028d3", "31a6bb4967167032",
            "466b7fd6908eb0aa", "6da4ea9209618a59", "b1d1c491cd22b80a", "39e64ef44543e73d",
            "6e3967c301c86cfd", "b517be319a9c2c78", "c13e3cc73a3878ff", "a1de93a23726df6c",
            "6fbdcdb1b272615a", "22a3ff7fbd75addf", "188884d5df83b12f", "d4ba729a22303544",
            "9534b9a272e9b5f2", "49dd9a4b81a51933", "e4ed7bb56e83ba81", "adf2bcc44d818fcb",
            "f538f78377080eea", "d5b571b69ad30fec", "8b91f7d8fcda80f6", "da79cb41971d4d26",
            "8ab4c51570db12ef", "f50356c7470a0881", "636505c60806f361", "34c4c30e4433f709",
            "1eb9393f1a6d760c", "7d62c4ca59a60530", "005e5f8d7086765e", "0667ffbe6754083e",
            "7e6be36a54b110b6", "208b8b8132aea2a4", "606d55dd02f52620", "82f1bc61ebbe65c2",
            "bdb578f38a33b644", "03c642fb24e78638", "8b7e7e04e7e44eb9", "5f9765056d831043",
            "07762092b41f598d", "49c480d5872c2687", "ff6c584082b970de", "cb746e6308a4c3ab",
            "67995eb43a70b95c", "4b422cc94e17ed8d", "68c58943b65ae59e", "ed9a4d212d2d38f8",
            "09b99736ca8856db", "4f2a72dea810a65a", "674fb02b01f9e582", "dc6f4166ff75265d",
            "81c05b95a7004828", "2f3eaa0310938626", "8ae7dd4697f23e23", "5a736fbbd1118479",
            "70aabf1f4cb7f75e", "d3f8cd8b051f30ea", "474240bf7aea1d1a", "94bdae675fea64a5",
            "c8576b9af4de7be9", "8e8eca6021d5cbb2", "147f3bc5f518bffa", "fdc70adf804d3217",
            "07406d3942ad1fef", "6f85fe6fad6e27a1", "ac458e9d00c7def9", "bacf5cd5b5ded484",
            "3ffa2d52c9d54c72", "0930d972a032b7b6", "6358d0f3f28406b7", "f81f7fb84b7ef71a",
            "8fb89357f8f5b86d", "68228f7c627e6f51", "57b0ae6775d08a6a", "a07bfd922582c655",
            "b4cc4c36a69ead5a", "79d4b69623293b24", "6f989822ccbe4628", "004c3eabf18a45c8",
            "613c97f0ee62ec9f", "bb440507c0605a3a", "d830c5dd5625fb18", "479281dae332ab76",
            "9339122eb96ecd9b", "0dbcdc125242dd9e", "59f7cb4dc90cd1a2", "67e0577d4b1f7a60",
            "ccc4beb203171951", "3f0c2196be3f9598", "2f3217ac2d998c05", "022eb019cc91a6ee",
            "5962f2dcb07a5504", "2488bd8c49a06863", "643836db701971e2", "d8a79b5a5b5893bf",
            "01d8217b3b071f97", "560225a286304eda", "c8112d2797050e13", "98075024b5f729de",
            "840648c6c00120c9", "2dfed3e104e78f3f", "49ffa18856a8f0f9", "0c7b5935d0b161bd",
            "2ede334cec9e2e74", "b78be90c415266f2", "594cd63458d889c6", "1b1d4f61ca2c2e21",
            "daae91f830b5f578", "26fac98e69a6bc7d", "65b2d9a17afdb646", "7fcb3ea6f1ab031a",
            "b39d25d97ad929a5", "4b1a802df764d112", "b28e49fb6bef45f1", "b1564aa36243f644",
            "a58846c9472ee39c", "4e54e9c10ba8df00", "78899ea1869e6779", "91fdc1db99522717",
            "c02d968913c7822a", "5b7c9bc4a5ac5cfc", "d22f729cc18403f0", "c0b7473ffc4e5e4c",
            "42a5d815a0eb5896", "806745c483567b3d", "28fc2e796793ee4d", "14de099961238b56",
            "b352f2cc95f88767", "3cb358f90e488ee5", "62c8cd387b4b1102", "b49be6def7d8485a",
            "bc4b6aad862188ad", "347106006c136827", "ef888c614955dd38", "a9e26572de8a46b7",
            "1bf477ac0c4bad94", "402f604b86570778", "dd93f6fdb628d9ef", "a227254de48ba2bf",
            "861a557f4b47444a", "53142f245e4c988d", "3819c491094bc7f5", "210204e24d62ecbc",
            "13d6b959280835c6", "8e6ad9a45be34c2c", "b29e7c329e1d6576", "de2ba1d456688a7c",
            "9b273b394c009d7c", "e30c896703c216f5", "4c8b9cdb537aec67", "d83d4c0d8f76ac54",
            "b4783b28bae544c9", "172dd7b215db046c", "9b41cf26927d3838", "abcdcc4b59e96572",
            "a0be64e9d8b6a7c5", "de25ec33ecc796f7", "5ae04b44ee70c7a4", "e1999eb580997ee5",
            "8ba02b95e85b66cf", "e6e0c190a3de9653", "012076258e10c5a3", "8a50c1123d42f388",
            "6c5a4cbdae43aecc", "fa4004e0f1b2d48f", "6898400152dc1031", "c467bd5b325d2ade",
            "764df1648704db2f", "feecf9430abc2739", "36d4261daa3ecd09", "d790510af2417923",
            "dc5c8225043ae714", "15f8a0bbae122295", "691fc5886a9c55c1", "6750fc7f915d1344",
            "59761cdbd46734be", "bd8d6cee036f8001", "662316ce6aaef880", "0536ff1ef95840d2",
            "9150e815314a8247", "dd36f8871d0b1331", "ea22cdf8637481d7", "82c08b9405a261ec",
            "ee9f2427ca3ccfd1", "3c2a34878781a6a5", "76ab9402a4a9a351", "0f656e1577f6fcea",
            "e44b918e48ad86f9", "5568bba56540d69b", "c659563f9f74e703", "ed63ac187f2a9e7e",
            "f38d1fdaf798929e", "8daeaa966306632d", "db8550a0146b380d", "517b9528bb876087",
            "6a9284ef05f38b2b", "d038c9847e8b5aa3", "95f975f2e1c65f49", "1926a78e84bf6d8f",
            "d2b5388cea18009c", "9237b560f2c24a5f", "5ada209824c1b2b0", "e77f8769f0c6f8e8",
            "cd0083e0922d7c36", "5007a562ed84ce35", "8df3bf079c1d3478", "7af46f9de6f3f715",
            "569ad7e769deb741", "bea56a19361812da", "2ef774c32e4af95f", "f269c97483819134",
            "546ee89ed41c6726", "208da7ade91ff55b", "b750611372156b0f", "80816034042f9646",
            "063e553a9c24d9a4", "e7c1e8bf917a8f68", "29828a411218832e", "5058e3e32efcd7b4",
            "b6cd7223aab38f77", "3b2becb01ddefdeb", "9455039055c7cfef", "3494ef712cd4851d",
            "8153e4ccfeb0e195", "a29f6f7ea0003867", "c5078d6489bdbfd2", "1aeda7478889ac80",
            "af1268681950fb33", "ed30325df33cd531", "44fe52db43fe0e69", "c8b117b1393c430b",
            "c236b51456e6fd3d", "c2fe6d146a86c8e9", "f6bd71098f1cca33", "f84b757422224e70",
            "5c2d857b47268d92", "c276dc5fd4f2e88c", "d4448dd1920e2675", "d1bc1c9675d4bc15",
            "1c73afa56ae1287a", "1739799febf941ff", "1829f5dc407bd38e", "1d518e14d78eb6fb",
            "067c52854dba84f0", "303d9ea213ed24b6", "4bdf2e2a95da7a24", "3cb65ca77caeb197",
            "f6c6bf06384a54e5", "4545cf0d6d88cd38", "5cdeed9b36ba0b5a", "a6d0a1bfe599297b",
            "6d3234ed04f68149", "4d3e0aaef3caf824", "26b07ff6027ffd0b", "f8b845940663bd97",
            "7459a454ef9c1951", "025a96362476edc3", "9aca5599f2988d44", "53022755526f5d6a",
            "690c8d830b42f000", "100b11c7b23d6ee5", "9fea1981f187c7c8", "4432ce08406e23eb",
            "775d7cfe2abc9920", "046e228ef251058c", "8a2170a4f0029c8b", "8f32238116c3bc39",
            "9951d1d8401133c6", "f017dd687e88d000", "f10d93c2b0523cd6", "15ee5888893e6304",
            "99d897ca817b1621", "d7e3cfa435cdbde3", "9acf45434796a7d2", "e461c8dea81f3fc2",
            "d7035e114a10ba43", "f93db979f17e6107", "7423da6f76421824", "1488d267672b2fad",
            "1ec484e972785991", "bb331efcd06baab4", "b1b6b7af4b0a0615", "b4322c3675c9ee80",
            "3b9e45e82ebf5cf4", "7575d2e0321be288", "99595e1e6806344b", "be12b73ea1e16703",
            "17cbb9e09ee4ea91", "726bcf276dc2367a", "ead472e06d9c9f53", "95f659e78b26fe9a",
            "a8c53c8e250d1dea", "39e13f46d8fcc4bb", "3ef408724c080e92", "e6431be847218170",
            "03187138e88c7731", "0254b2e448c03bb9", "ea18323581e00566", "b7f75f3ca8394f85",
            "aa9c07a58270b507", "bc3652c4a40b87b8", "5d14d923e3caabc9", "0dc6f494d3de0666",
    };

    /**
     * Sized from STRING_KEYS so the two tables stay the same length, with one long per string at
     * the same index. It holds zeros until stringKeysToLongKeys has run.
     */
    public static final long[] RANDOM_64_LONG = new long[STRING_KEYS.length];

    /**
     * Must be called once before any hashing. Running it again is harmless, because it writes the
     * same values each time.
     */
    public static void stringKeysToLongKeys() {
        for (int i = 0; i < STRING_KEYS.length; i++) {
            // Radix 16 unsigned parsing is needed because many keys have the top bit set, for
            // example anything starting with digit 8 to f. Long.parseLong would reject those as
            // out of range. parseUnsignedLong maps them to negative longs with the same 64 bits.
            RANDOM_64_LONG[i] = Long.parseUnsignedLong(STRING_KEYS[i], 16);
        }
    }

    /**
     * XORs the key of every stone on the board, so it equals the hash that Board.makeMove and
     * unmakeMove keep up to date.
     */
    public static long getPositionKeyWithoutColor(Board board) {
        // The empty board starts at 0 and, with no stones to XOR, stays 0.
        long key = 0;
        // The board's own size drives the row stride below, so the index layout follows whatever
        // coordinate frame Board uses.
        int boardSize = board.getBoardSize();
        // Only colours 1 and 2 hold stones. Each colour's list is walked separately so that its
        // block of keys can be chosen.
        for (int color = 1; color <= 2; color++) {
            PiecesList list = board.getPieces(color);
            // Only the first count slots of the pieces array are live stones, and slots past count
            // are ignored.
            for (int i = 0; i < list.count; i++) {
                FieldCoord coord = list.pieces[i];
                // Colour 2 uses the block from 0 and colour 1 the block from 225. The same cell
                // therefore gets a different key for each colour.
                int index = (color == 1) ? 225 : 0;
                // The row term is (boardSize + 1) times (boardSize - (y - 2)), so it shrinks as y
                // grows. x - 2 then picks the column within that row. Example: a colour-2 stone at
                // x 2 and y equal to boardSize + 2 gives (boardSize + 1) * 0 + 0 = 0. The same
                // cell for colour 1 gives 225.
                index += (boardSize + 1) * (boardSize - (coord.y - 2)) + (coord.x - 2);
                // XOR is order-independent and self-inverse, so the result depends only on the set
                // of stones present.
                key ^= RANDOM_64_LONG[index];
            }
        }
        return key;
    }
}
