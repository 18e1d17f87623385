/*
 * Reads a level stream section by section in a fixed order, each section being a count followed by
 * fixed-size records. It then works out a bounding box for every block and stores all the tables
 * in the FrameSet. Any exception leaves through rethrow without being wrapped, a checked
 * IOException included. The unchecked cast to the type parameter lets it pass without a throws
 * clause.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Parses one level's binary map stream into a FrameSet, closing the stream on every path whether or
 * not parsing succeeds.
 */
public final class LevelLoader
{

	public static FrameSet load(DataInputStream is, Image[] images)
	{
		try
		{
			FrameSet md = new FrameSet();
			ActorList images_the_first_time = new ActorList();
			DataInputStream is2 = is;
			short[] normalCollTable;
			short[] isoCollTable;
			short[] blockData;
			short[] blockDataTable;
			short[] assetsData;
			int[] audioData;
			int[] itemData_2;
			int[] itemData_3;
			int[] itemData_4;
			short[] clips;

			try
			{
				// The leading short and string are read and discarded.
				is2.readShort();
				is2.readUTF();
				// Two shorts per entry; the entry count is a single byte.
				byte numNormal = is2.readByte();
				normalCollTable = new short[numNormal << 1];

				for (int k = 0; k < numNormal; k++)
				{
					normalCollTable[k * 2] = is2.readShort();
					normalCollTable[k * 2 + 1] = is2.readShort();
				}

				short numIso = is2.readShort();
				// Four slots per entry: a short, a byte, then two shorts.
				isoCollTable = new short[numIso << 2];

				for (int k = 0; k < numIso; k++)
				{
					isoCollTable[k * 4] = is2.readShort();
					isoCollTable[k * 4 + 1] = is2.readByte();
					isoCollTable[k * 4 + 2] = is2.readShort();
					isoCollTable[k * 4 + 3] = is2.readShort();
				}

				// block entries, stored per block; the table holds each block's first and last index
				short blockDataLength = is2.readShort();
				blockData = new short[blockDataLength];
				short numBlocks = is2.readShort();
				short blockIdx = 0;
				blockDataTable = new short[numBlocks << 1];

				for (int block = 0; block < numBlocks; block++)
				{
					// First index of the block's entries; the last index is stored after them. An
					// empty block starting at 8 therefore records 8 and 7.
					blockDataTable[block * 2] = blockIdx;
					short numEntries = is2.readShort();
					for (int k = 0; k < numEntries; k++)
					{
						// Each entry fills four slots: three shorts, then a byte flag whose bit 0
						// is tested below.
						blockData[blockIdx++] = is2.readShort();
						blockData[blockIdx++] = is2.readShort();
						blockData[blockIdx++] = is2.readShort();

						blockData[blockIdx++] = is2.readByte();
					}
					blockDataTable[block * 2 + 1] = (short) (blockIdx - 1);
				}

				// Get assetsData
				short numAssets = is2.readShort();
				byte numImages = is2.readByte();
				assetsData = new short[numAssets << 2];
				short assetIdx = 0;
				short[] imageFirstAsset = new short[numImages];
				short assetCount = 0;

				for (int imageIdx = 0; imageIdx < numImages; imageIdx++)
				{
					imageFirstAsset[imageIdx] = assetCount;
					short numFrames = is2.readShort();
					for (int k = 0; k < numFrames; k++)
					{
						// Four shorts per frame, looked up by asset id times four; slots 2 and 3
						// are used as width and height below.
						assetsData[assetIdx++] = is2.readShort();
						assetsData[assetIdx++] = is2.readShort();
						assetsData[assetIdx++] = is2.readShort();
						assetsData[assetIdx++] = is2.readShort();
					}
					assetCount += numFrames;

					Image img = images[imageIdx];
					// Null images are left out of the image list.
					if (img != null)
					{
						images_the_first_time.add(img);
					}
				}

				short numAudio = is2.readShort();
				// Five ints per record: four shorts, then an int.
				audioData = new int[numAudio * 5];
				for (int k = 0; k < numAudio; k++)
				{
					audioData[k * 5] = is2.readShort();
					audioData[k * 5 + 1] = is2.readShort();
					audioData[k * 5 + 2] = is2.readShort();
					audioData[k * 5 + 3] = is2.readShort();
					audioData[k * 5 + 4] = is2.readInt();
				}

				short numItems2 = is2.readShort();
				// Three ints per record: two shorts, then an int; the next section uses the same
				// layout.
				itemData_2 = new int[numItems2 * 3];
				for (int k = 0; k < numItems2; k++)
				{
					itemData_2[k * 3] = is2.readShort();
					itemData_2[k * 3 + 1] = is2.readShort();
					itemData_2[k * 3 + 2] = is2.readInt();
				}

				short numItems3 = is2.readShort();
				itemData_3 = new int[numItems3 * 3];
				for (int k = 0; k < numItems3; k++)
				{
					itemData_3[k * 3] = is2.readShort();
					itemData_3[k * 3 + 1] = is2.readShort();
					itemData_3[k * 3 + 2] = is2.readInt();
				}

				short numItems4 = is2.readShort();
				// Five ints per record, laid out like the earlier five-wide section.
				itemData_4 = new int[numItems4 * 5];
				for (int k = 0; k < numItems4; k++)
				{
					itemData_4[k * 5] = is2.readShort();
					itemData_4[k * 5 + 1] = is2.readShort();
					itemData_4[k * 5 + 2] = is2.readShort();
					itemData_4[k * 5 + 3] = is2.readShort();
					itemData_4[k * 5 + 4] = is2.readInt();
				}

				short numClips = is2.readShort();
				// Two shorts per record.
				clips = new short[numClips << 1];
				for (int k = 0; k < numClips; k++)
				{
					clips[k * 2] = is2.readShort();
					clips[k * 2 + 1] = is2.readShort();
				}
			}
			finally
			{
				// Closing in finally releases the stream even when a read throws partway.
				is2.close();
			}

			// bounding box of each block's entries whose flag bit 0 is clear
			int numBlockEntries = blockDataTable.length >> 1;
			short[] invalidBlocks_ = new short[numBlockEntries << 2];

			for (int block = 0; block < numBlockEntries; block++)
			{
				boolean isFirstNonInvalidBlock = true;
				short minX = 0;
				short minY = 0;
				short maxX = 0;
				short maxY = 0;

				short firstEntry = blockDataTable[block << 1];

				short lastEntry = blockDataTable[(block << 1) + 1];

				// Empty blocks get width and height -1, with x and y left at 0.
				if (lastEntry <= firstEntry)
				{ // empty block
					int intersectionList_idx = block << 2;
					invalidBlocks_[intersectionList_idx + 2] = -1;
					invalidBlocks_[intersectionList_idx + 3] = -1;
				}
				else
				{
					// Entry count from the index range: first 0 and last 7 give (7 - 0 + 1) >> 2 =
					// 2, since the shift applies after the addition.
					int numEntries = lastEntry - firstEntry + 1 >> 2;
					for (int count = 0; count < numEntries; count++)
					{
						if ((blockData[(count << 2) + firstEntry + 3] & 1) == 0) // not an invalid block
						{
							short assetId = blockData[(count << 2) + firstEntry];
							short x_left = blockData[(count << 2) + firstEntry + 1];
							short y_top = blockData[(count << 2) + firstEntry + 2];

							int wd = assetsData[(assetId << 2) + 2];
							int ht = assetsData[(assetId << 2) + 3];

							short x_right = (short) (x_left + wd);
							short y_bottom = (short) (y_top + ht);

							// The box grows to cover every entry with bit 0 clear; if every entry
							// has it set, the box stays 0, 0, 0, 0.
							if (isFirstNonInvalidBlock)
							{
								minX = x_left;
								minY = y_top;
								maxX = x_right;
								maxY = y_bottom;
								isFirstNonInvalidBlock = false;
							}
							else
							{
								if (x_left < minX)
								{
									minX = x_left;
								}
								if (y_top < minY)
								{
									minY = y_top;
								}
								if (x_right > maxX)
								{
									maxX = x_right;
								}
								if (y_bottom > maxY)
								{
									maxY = y_bottom;
								}
							}
						}
					}

					// Stored as x, y, width, height: entries at (10, 20) sized 8 by 8 and at (4,
					// 30) sized 6 by 6 give 4, 20, 14, 16.
					int intersectionList_idx = block << 2;
					invalidBlocks_[intersectionList_idx] = minX;
					invalidBlocks_[intersectionList_idx + 1] = minY;
					invalidBlocks_[intersectionList_idx + 2] = (short) (maxX - minX);
					invalidBlocks_[intersectionList_idx + 3] = (short) (maxY - minY);
				}
			}

			md.images = images_the_first_time.toArray();
			md.frameRanges = normalCollTable;
			md.frameTable = isoCollTable;
			md.frameParts = blockDataTable;
			md.partData = blockData;
			md.sourceRects = assetsData;
			md.arcs = audioData;
			md.lines = itemData_2;
			md.rects = itemData_3;
			md.roundRects = itemData_4;
			md.partAnchors = clips;
			md.frameBounds = invalidBlocks_;
			return md;
		}
		catch (Throwable err)
		{

		throw rethrow(err);
		}

	}

	/**
	 * Throws err as the unchecked type T, so load can pass on any Throwable without declaring it.
	 * The return type only lets callers write throw rethrow(err).
	 */
	private static <T extends Throwable> RuntimeException rethrow

		(Throwable err) throws T

	{

	throw (T) err;

	}
}
