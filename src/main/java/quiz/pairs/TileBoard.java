/*
 * Builds one column of FlipCardView tiles from training items in random order and tracks which
 * tile is checked. side sets both the word a tile shows and the word it stores as its couple, so
 * two boards given the same items hold the same pairs with the roles swapped. Checking a tile
 * unchecks the board's previous enabled selection, records the new tile and tells the match
 * listener; unchecking the recorded tile clears it. hideSelected retires the current tile by
 * disabling it and moving it to the top.
 */
package quiz.pairs;

import android.content.Context;
import android.widget.LinearLayout;

import app.match.view.FlipCardView;
import app.training.TrainingItem;
import app.util.AppSettings;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Random;

class TileBoard extends LinearLayout 
{
	private final Context context;
	private ArrayList<TrainingItem> items;
	private FlipCardView selectedTile;
	private TileMatchListener matchListener;
	// 1 shows the first word of each item, any other value the second
	private final int side;
	
	public interface TileMatchListener
	{
		void onTileChosen(TileBoard board, FlipCardView tile);
	}
	
	public TileBoard(Context context, int side)
	{
		super(context);
		
		this.context = context;
		this.setOrientation(VERTICAL);
		this.side = side;
	}
	
	private void rebuildTiles()
	{
		// Old tiles are always removed first; a null or empty list leaves the board empty.
		this.removeAllViews();
        
		if (items == null || items.size() == 0)
		{
			return;
		}

		// A weight sum equal to the item count, with each tile at weight 1 and zero height, gives
		// equal rows; for example, 12 items give each tile 1/12 of the height.
		this.setWeightSum(items.size());
		
		int spacer = DisplayUtils.dpToPx(context, 1f);
		
		
		Random rnd = new Random();
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		layoutParams.weight = 1f;
		layoutParams.height = 0;
		layoutParams.setMargins(spacer, spacer, spacer, spacer);
		
		for (TrainingItem item : items)
		{
			FlipCardView tile = new FlipCardView(context);
			
			tile.setFontSize(AppSettings.getFontSize());
			
			tile.setLayoutParams(layoutParams);
			
			String couple;
			
			if (side == 1) 
			{
				tile.setText(item.getWord1());
				couple = item.getWord2();
			}
			else 
			{
				tile.setText(item.getWord2());
				couple = item.getWord1();
			}
			
			tile.setCouple(couple);

			tile.setOnCheckedChangedListener(tileChosenListener);
			
			// insert at a random position to shuffle the tiles
			this.addView(tile, rnd.nextInt(this.getChildCount() + 1));
		}	
	}
	
	private void markSelected(FlipCardView tile)
	{
		// Only a still-enabled previous tile is unchecked, so a tile already retired by
		// hideSelected is left alone.
		if (selectedTile != null && selectedTile.isEnabled())
		{
			selectedTile.setChecked(false);
		}

		selectedTile = tile;
	}
	
	private final FlipCardView.CheckedChangeListener tileChosenListener = new FlipCardView.CheckedChangeListener() 
	{
		
		@Override
		public void onCheckedChanged(FlipCardView tile, boolean isChecked) 
		{
			if (isChecked)
			{
				markSelected(tile);
				
				if (matchListener != null)
				{
					matchListener.onTileChosen(TileBoard.this, selectedTile);
				}
			}
			else
			{
				// An uncheck of any tile other than the recorded one leaves the selection
				// unchanged.
				if (selectedTile == tile)
				{
					selectedTile = null;
				}
			}
		}
	};
	
	public FlipCardView getSelectedTile()
	{
		return selectedTile;
	}
	
	public ArrayList<TrainingItem> getItems()
	{
		return items;
	}
	
	/**
	 * Needs a current selection. The tile is unchecked and disabled, then moved to index 0, which
	 * gathers matched tiles at the top.
	 */
	public void hideSelected()
	{
		FlipCardView tile;	
			
		tile = selectedTile;
		this.removeView(tile);
		tile.setChecked(false);
		tile.setEnabled(false);
		this.addView(tile, 0);		
	}
	
	public void setItems(ArrayList<TrainingItem> items)
	{
		this.items = items;
		rebuildTiles();
	}
	
	public void setMatchListener(TileMatchListener listener)
	{
		this.matchListener = listener;
	}
}
