/*
 * Picks a move for the given color by iterative-deepening NegaScout, making and unmaking moves on
 * the shared board in place. Each pass searches one ply deeper than the last and records the root
 * choice in fCurrentMove. A direct-mapped transposition table keyed by board.hash and a per-depth
 * killer array suggest which move to try first. The inherited evaluater, generator, board and
 * depth must be set before search, and the inherited overtime flag stops the loops early.
 */
package com.veldavia.gomoku;

import java.util.List;

public class NegaScoutSearcher extends Searcher {

	/**
	 * Root window, reused unchanged for every deepening pass.
	 */
	public float alpha;
	public float beta;
	
	/**
	 * The index is hash & (size - 1); e.g. hash 0x12345 & 0x3FFF gives slot 0x2345, which needs a
	 * power-of-two size.
	 */
	private int 	MAX_HASH_ITEM = 16384;	// must be 2^n
		
	private HashItem hashTable[] = new HashItem[MAX_HASH_ITEM];
	
	/**
	 * Indexed by remaining depth minus one; reallocated with length depth on each search.
	 */
	private Move	 killers[];
	private Move	 fCurrentMove = null;
	
	private int posCount;

	private int KILLERS_COUNT = 10;
	
	private int FUTILITY_MARGIN = 50;
	private int RAZORING_MARGIN = 300;
	
	private int REDUCE = 6;
	private int MULTICUT_COUNT_MOVES = 6;
	private int CUTOFFS = 3;

	@Override
	public Move search(byte color) {
		// Both collaborators must be set before searching.
		if (evaluater == null || generator == null) {
			throw new Error();
		}
		
		posCount = 0;
		
		fSearchDepth = depth;
		fBestMove = null;
		fCurrentMove = new Move();
    	overtime = false;
    	killers = new Move[depth];
    	
    	evaluater.board = board;
    	
    	byte fSearchDepth_ = fSearchDepth;
    	
    	// iterative deepening
    	for (fSearchDepth = 0; (fSearchDepth <= fSearchDepth_)&&(!overtime); fSearchDepth ++){
    		float score = negaScout(fSearchDepth, color, alpha, beta, false);
    		fCurrentMove.score = score;
    		// A pass cut short by overtime is discarded, unless no move has been kept yet.
    		if (!overtime || fBestMove == null) {
    			fBestMove = fCurrentMove;
    		}
    	}
		
    	return fBestMove;
	}

	private float negaScout (byte depth, byte color, float alpha, float beta, boolean is_max) {
		
		byte opponentColor = (byte)(color==1 ? 2 : 1);
		Move lastMove = board.getLastMove();
		// Depth 0 still expands one ply. A leaf is evaluated only once the depth is below zero and
		// the side that just moved has neither won nor made four in a row, so threats are searched
		// further.
		if (depth < 0 && !Utils.isWin(board.getPosition(), lastMove, opponentColor) && !Utils.is4InRow(board.getPosition(), lastMove, opponentColor)) { 
			return evaluater.evaluate(color, lastMove);
		}

		int c;
		float score;
		Move m = null;
		byte new_depth = (byte)(depth - 1);

		// transposition table lookup
		int hashIndex = (int)(board.hash & (MAX_HASH_ITEM-1));
		HashItem hashItem = hashTable[hashIndex];
		
		boolean hashExists = false;
		// A deep-enough entry raises alpha and may cut off returning beta; a shallower one only
		// supplies the move to try first. With no entry, nodes deeper than 4 take the killer move
		// instead.
		if (hashItem != null && hashItem.key == board.hash) {
			if (hashItem.depth >= depth) {
				if (hashItem.score > alpha) {
					alpha = hashItem.score;
					if(alpha >= beta) {
						if (depth == fSearchDepth) {
							fCurrentMove = hashItem.move;
						}								
						return beta;
					}
				}
			}
			else if (hashItem.score > alpha) {
				m = hashItem.move;
				hashExists = true;
			}
		}
		else if (depth > 4) {
			m = killers[new_depth];
		}

		int[][] position = board.getPosition();
			
		List<Move> moves = generator.generate(board, color);
		c = moves.size();
			
		int moveIndex = 0;
		// With no suggestion, or one whose cell is taken, the first empty cell in generator order
		// is used.
		if ((m==null)||(position[m.dstY][m.dstX] != 0)) {
			while (moveIndex < c) {
				m = moves.get(moveIndex);
				moveIndex ++;
				if (position[m.dstY][m.dstX] == 0) {
					break;
				}
			}
		}
		else {
			pick(moves, m, (byte)0);
			moveIndex = 1;
		}

		// No empty cell left: a loss if the opponent's last move won, otherwise 0.
		if ((m == null) || (position[m.dstY][m.dstX] != 0)) {
			return Utils.isWin(board.getPosition(), lastMove, opponentColor) ? -1000000.0F : 0.0F;
		}

		if (depth == fSearchDepth) {
			fCurrentMove = m;
		}

		// first move is searched with the full window
		board.makeMove(m);
		posCount++;
		// An immediate win scores 1000000 without recursing.
		if (Utils.isWin(position, m, color))
			score = +1000000.0F;
		else 
			score = -negaScout(new_depth, opponentColor, -beta, -alpha, !is_max);
		board.unmakeMove();

		// Only improvements are stored; an existing entry is overwritten when it is not deeper,
		// otherwise the move becomes the killer for this depth.
		if (score > alpha) {
			HashItem hashItem1 = hashTable[hashIndex];
			if (hashItem1 == null) {
				HashItem newItem = new HashItem();
				newItem.key 	= board.hash;
				newItem.depth 	= depth;
				newItem.score 	= score;
				newItem.move 	= m;
				hashTable[hashIndex] = newItem;
			}
			else if (hashItem1.depth <= depth) {
				hashItem1.key 	= board.hash;
				hashItem1.depth = depth;
				hashItem1.score = score;
				hashItem1.move 	= m;
			}
			else if (depth > 0) {
				killers[new_depth] = m;
			}
			alpha = score;
		}

		// After a hash move, the killer is pulled to slot 1 so it is tried next.
		if (depth > 4 && hashExists && alpha < beta) {
			pick(moves, killers[new_depth], (byte)1);
		}

		// remaining moves: null window, re-search on fail high
		while ((moveIndex < c) && (alpha < beta) && (!overtime)) {
			Move move = moves.get(moveIndex);
			moveIndex ++;
			if (position[move.dstY][move.dstX] != 0) {
				continue;
			}

			board.makeMove(move);
			posCount++;
			if (Utils.isWin(position, move, color)) {
				score = +1000000.0F;
			}
			else {
				// Example with alpha 10, beta 50: the null window is (-11, -10); a result of 20
				// fails high, so it is re-searched with window (-50, -20).
				score = -negaScout(new_depth, opponentColor, -(1.0F + alpha), -alpha, !is_max);
				if (score > alpha && score < beta) {
					score = -negaScout(new_depth, opponentColor, -beta, -score, !is_max);
				}
			}
			board.unmakeMove();

			if (score > alpha) {
				if (depth == fSearchDepth) {
					fCurrentMove = move;
				}
				else if (depth > 0) {
					killers[new_depth] = move;
				}

				HashItem hashItem1 = hashTable[hashIndex];
				if (hashItem1 == null) {
					HashItem newItem = new HashItem();
					newItem.key 	= board.hash;
					newItem.depth 	= depth;
					newItem.score 	= score;
					newItem.move 	= move;
					hashTable[hashIndex] = newItem;
				}
				else if (hashItem1.depth <= depth) {
					hashItem1.key 	= board.hash;
					hashItem1.depth = depth;
					hashItem1.score = score;
					hashItem1.move 	= move;
				}
				alpha = score;
			}
		}

		// Fail-hard: never below the incoming alpha, even if every move scored lower.
		return alpha;
	}	

	
	/**
	 * Swaps the entry matching m (same cell and color) into slot c; does nothing when m is null or
	 * there are fewer than c + 2 moves.
	 */
	private void pick(List<Move> moves, Move m, byte c) { 
	   	int l = moves.size();
		
    	if ((m != null) && (l > c + 1)) {
    		
    		for (int i = c; i < l; i ++) {
    			Move move = moves.get(i);
    			if ((move.dstX == m.dstX && move.dstY == m.dstY && move.color == m.color)) {
    				moves.set(i, moves.get(c));
    				moves.set(c, move);
    				return;
    			}
    		}

    	}
    	
	}	
}
