/*
 * Places two TileBoards side by side and gives both the same items: the left shows each item's
 * first word, the right its second. Checks on either board go to one shared listener. It waits
 * until both boards have a selection, then compares the left tile's couple with the right tile's
 * text. A match hides both tiles and reports true, and checkDone then reports completion once no
 * left tile is enabled. A mismatch unchecks both tiles and reports false.
 */
package quiz.pairs;

import android.content.Context;
import android.widget.LinearLayout;

import app.match.view.FlipCardView;
import app.training.TrainingItem;
import app.util.DisplayUtils;

import java.util.ArrayList;

class PairView extends LinearLayout 
{

	private final TileBoard leftBoard;
	private final TileBoard rightBoard;
	private PairListener listener;
	
    interface PairListener
    {
        void onComplete();

    	void onResult(boolean correct);
    }
    
	public PairView(Context context) 
	{
		super(context); 
		int spacerWidth = DisplayUtils.dpToPx(context, 25f);
			
		this.setOrientation(HORIZONTAL);   
		// A weight sum of 2, with weight 1 and zero width per board, splits the width equally. The
		// 25dp margins on each side of the middle add up to a 50dp gap.
		this.setWeightSum(2f);
		
		LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		leftLayoutParams.weight = 1f;
		leftLayoutParams.width = 0;
		leftLayoutParams.setMargins(0, 0, spacerWidth, 0);
		
		leftBoard = new TileBoard(context, 1);
		leftBoard.setLayoutParams(leftLayoutParams);
		
		LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		rightLayoutParams.weight = 1f;
		rightLayoutParams.width = 0;
		rightLayoutParams.setMargins(spacerWidth, 0, 0, 0);
		
		rightBoard = new TileBoard(context, 2);
		rightBoard.setLayoutParams(rightLayoutParams);
		
		leftBoard.setMatchListener(tileListener);
		rightBoard.setMatchListener(tileListener);
		
		this.addView(leftBoard);
		this.addView(rightBoard);
	}
    
	private final TileBoard.TileMatchListener tileListener = new TileBoard.TileMatchListener()
	{
		@Override
		public void onTileChosen(TileBoard board, FlipCardView selectedTile) 
		{
			// Nothing is compared until each board has a checked tile.
			if (leftBoard.getSelectedTile() == null || rightBoard.getSelectedTile() == null)
			{
				return;
			}
			
			String couple = leftBoard.getSelectedTile().getCouple();
			String targetCouple = rightBoard.getSelectedTile().getText().toString();
			if (couple.equals(targetCouple))
			{
				onPairMatched();
			}
			else
			{
				onPairMismatched();
			}
		}
		
	};
	
    /**
     * Matched tiles are disabled by hideSelected. Each match retires one tile per board, so
     * checking the left board alone is enough to detect the end.
     */
    private void checkDone() 
    {
        for (int i = 0; i < leftBoard.getChildCount(); i++) 
        {
            if (leftBoard.getChildAt(i).isEnabled()) 
            {
                return;
            }
        }

        if (listener != null)
        {
        	listener.onComplete();
        }
    }

	private void onPairMatched()
	{
		leftBoard.hideSelected();
		rightBoard.hideSelected();
		if (listener != null)
		{
			listener.onResult(true);
		}
		checkDone();
	}
	
	private void onPairMismatched()
	{
		leftBoard.getSelectedTile().setChecked(false);
		rightBoard.getSelectedTile().setChecked(false);
		if (listener != null)
		{
			listener.onResult(false);
		}
	}
	
	/**
	 * Both boards receive the same list, so the left board's list stands for both.
	 */
	public ArrayList<TrainingItem> getItems()
	{
		return leftBoard.getItems();
	}
	
	public void setItems(ArrayList<TrainingItem> items)
	{
		leftBoard.setItems(items);
		rightBoard.setItems(items);
	}
	
	public void setListener(PairListener listener)
	{
		this.listener = listener;
	}	
}
