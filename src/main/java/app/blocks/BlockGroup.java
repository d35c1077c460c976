package app.blocks;

import app.ecc.BlockSpec;

/**
 * The error correction blocks of one QR version at one level: every block carries
 * ecCodewordsPerBlock EC codewords, and blocks lists the block sizes, shorter ones first.
 */
public final class BlockGroup {
    public final int ecCodewordsPerBlock;
    public final BlockSpec[] blocks;

    public BlockGroup(int ecCodewordsPerBlock, BlockSpec... blocks) {
        this.ecCodewordsPerBlock = ecCodewordsPerBlock;
        this.blocks = blocks;
    }
}
