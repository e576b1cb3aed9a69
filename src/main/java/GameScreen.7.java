public class GameScreen extends BaseScreen implements Updatable {
	public static int playerY;
	int[][] stopTable;
	byte[][] spawnTable;
	int[] cloudX;
	int[] cloudY;
	int[] treeX;
	int[] treeY;
	int[] fenceX;
	int[] fenceY;
	int[] lampX;
	int[] lampY;
	int[] type22Keys;
	int[] type22Values;
	int[] signX;
	int[] signY;
	int[] type29Keys;
	int[] type29Values;
	int[] tallX;
	int[] tallY;
	int[] rockX;
	int[] rockY;
	int[] bannerX;
	int[] bannerY;
	int[] busX;
	int[] busY;
	int[] poleX;
	int[] poleY;
	int[] gateX;
	int[] gateY;
	int[] crateX;
	int[] crateY;
	int[] hazardX;
	int[] hazardY;
	int type21Count;
	int type67Count;
	int type68Count;
	int type69Count;
	int type22Count;
	int type29Count;
	int type30Count;
	int type56Count;
	int type66Count;
	int type70Count;
	int type35Count;
	int type86Count;
	int type23Count;
	int type12Count;
	int type3Count;
	int[] type0Keys;
	int[] type0Values;
	int[] type1Keys;
	int[] type1Values;
	int[] type2Keys;
	int[] type2Values;
	int[] type13Keys;
	int[] type13Values;
	int[] type14Keys;
	int[] type14Values;
	int[] type15Keys;
	int[] type15Values;
	int[] type16Keys;
	int[] type16Values;
	int[] type17Keys;
	int[] type17Values;
	int[] type18Keys;
	int[] type18Values;
	int[] type19Keys;
	int[] type19Values;
	int[] type20Keys;
	int[] type20Values;
	int[] type36Keys;
	int[] type36Values;
	int type0Count;
	int type1Count;
	int type2Count;
	int type13Count;
	int type14Count;
	int type15Count;
	int type16Count;
	int type17Count;
	int type18Count;
	int type19Count;
	int type20Count;
	int type36Count;
	int[] type4Keys;
	int[] type4Values;
	int[] type8Keys;
	int[] type8Values;
	int[] type9Keys;
	int[] type9Values;
	int[] type76Keys;
	int[] type76Values;
	int[] type6Keys;
	int[] type6Values;
	int[] type7Keys;
	int[] type7Values;
	int[] type77Keys;
	int[] type77Values;
	int[] type10Keys;
	int[] type10Values;
	int[] type11Keys;
	int[] type11Values;
	int[] type33Keys;
	int[] type33Values;
	int[] type34Keys;
	int[] type34Values;
	int[] doorX;
	int[] doorY;
	int[] type44Keys;
	int[] type44Values;
	int[] pillarSlots;
	int[] type45Values;
	int[] type46Keys;
	int[] type46Values;
	int[] pillarX;
	int[] pillarY;
	int[] mushroomX;
	int[] mushroomY;
	int[] liftX;
	int[] liftY;
	int[] type50Keys;
	int[] type50Values;
	int[] bigCloudX;
	int[] bigCloudY;
	int[] type54Keys;
	int[] type54Values;
	int[] ropeX;
	int[] ropeY;
	int[] type64Keys;
	int[] type64Values;
	int[] type65Keys;
	int[] type65Values;
	int[] chainX;
	int[] chainY;
	int[] spikeX;
	int[] spikeY;
	int type4Count;
	int type8Count;
	int type9Count;
	int type10Count;
	int type11Count;
	int type6Count;
	int type7Count;
	int type77Count;
	int type76Count;
	int type33Count;
	int type34Count;
	int type52Count;
	int type44Count;
	int type45Count;
	int type46Count;
	int type47Count;
	int type48Count;
	int type49Count;
	int type50Count;
	int type53Count;
	int type54Count;
	int type55Count;
	int type64Count;
	int type65Count;
	int[] type27Keys;
	int[] type27Values;
	int[] type28Keys;
	int[] type28Values;
	int[] type31Keys;
	int[] type31Values;
	int[] type32Keys;
	int[] type32Values;
	int[] type37Keys;
	int[] type37Values;
	int[] type38Keys;
	int[] type38Values;
	int[] enemyAX;
	int[] enemyAY;
	int[] enemyBX;
	int[] enemyBY;
	int[] enemyCX;
	int[] enemyCY;
	int[] enemyDX;
	int[] enemyDY;
	int[] enemyEX;
	int[] enemyEY;
	int[] enemyFX;
	int[] enemyFY;
	int[] enemyGX;
	int[] enemyGY;
	int[] type71Keys;
	int[] type71Values;
	int[] type72Keys;
	int[] type72Values;
	int[] type73Keys;
	int[] type73Values;
	int[] type74Keys;
	int[] type74Values;
	int[] type82Keys;
	int[] type82Values;
	int[] type83Keys;
	int[] type83Values;
	int[] type84Keys;
	int[] type84Values;
	int[] type85Keys;
	int[] type85Values;
	int[] type78Keys;
	int[] type78Values;
	int[] type79Keys;
	int[] type79Values;
	int[] type80Keys;
	int[] type80Values;
	int[] type81Keys;
	int[] type81Values;
	int type27Count;
	int type28Count;
	int type31Count;
	int type32Count;
	int type37Count;
	int type38Count;
	int lastCheckpoint;
	int type58Count;
	int type59Count;
	int type60Count;
	int type61Count;
	int type62Count;
	int type63Count;
	int type71Count;
	int type72Count;
	int type73Count;
	int type74Count;
	int type82Count;
	int type83Count;
	int type84Count;
	int lpCount;
	int type78Count;
	int type79Count;
	int type80Count;
	int type81Count;

	// Appends a record of the given type at (x, y) to that type's list.
	public void storeRecord(int type, int x, int y) {
		switch (type) {
			case 0:
				// Each appending case calls readBits(0) before storing. The calls across cases
				// must stay in step with the reader, because every readBits call runs in sequence.
				readBits(0);
				type0Keys[type0Count] = x;
				type0Values[type0Count] = y;
				type0Count++;
				break;
			case 1:
				readBits(0);
				type1Keys[type1Count] = x;
				type1Values[type1Count] = y;
				type1Count++;
				break;
			case 2:
				readBits(0);
				type2Keys[type2Count] = x;
				type2Values[type2Count] = y;
				type2Count++;
				break;
			case 3:
				readBits(0);
				hazardX[type3Count] = x;
				hazardY[type3Count] = y;
				type3Count++;
				break;
			case 4:
				readBits(0);
				type4Keys[type4Count] = x;
				type4Values[type4Count] = y;
				type4Count++;
				break;
			case 6:
				readBits(0);
				type6Keys[type6Count] = x;
				type6Values[type6Count] = y;
				type6Count++;
				break;
			case 7:
				readBits(0);
				type7Keys[type7Count] = x;
				type7Values[type7Count] = y;
				type7Count++;
				break;
			case 8:
				readBits(0);
				type8Keys[type8Count] = x;
				type8Values[type8Count] = y;
				type8Count++;
				break;
			case 9:
				readBits(0);
				type9Keys[type9Count] = x;
				type9Values[type9Count] = y;
				type9Count++;
				break;
			case 10:
				readBits(0);
				type10Keys[type10Count] = x;
				type10Values[type10Count] = y;
				type10Count++;
				break;
			case 11:
				readBits(0);
				type11Keys[type11Count] = x;
				type11Values[type11Count] = y;
				type11Count++;
				break;
			case 12:
				readBits(0);
				crateX[type12Count] = x;
				crateY[type12Count] = y;
				type12Count++;
				break;
			case 13:
				readBits(0);
				type13Keys[type13Count] = x;
				type13Values[type13Count] = y;
				type13Count++;
				break;
			case 14:
				readBits(0);
				type14Keys[type14Count] = x;
				type14Values[type14Count] = y;
				type14Count++;
				break;
			case 15:
				readBits(0);
				type15Keys[type15Count] = x;
				type15Values[type15Count] = y;
				type15Count++;
				break;
			case 16:
				readBits(0);
				type16Keys[type16Count] = x;
				type16Values[type16Count] = y;
				type16Count++;
				break;
			case 17:
				readBits(0);
				type17Keys[type17Count] = x;
				type17Values[type17Count] = y;
				type17Count++;
				break;
			case 18:
				readBits(0);
				type18Keys[type18Count] = x;
				type18Values[type18Count] = y;
				type18Count++;
				break;
			case 19:
				readBits(0);
				type19Keys[type19Count] = x;
				type19Values[type19Count] = y;
				type19Count++;
				break;
			case 20:
				readBits(0);
				type20Keys[type20Count] = x;
				type20Values[type20Count] = y;
				type20Count++;
				break;
			case 21:
				readBits(0);
				cloudX[type21Count] = x;
				cloudY[type21Count] = y;
				type21Count++;
				break;
			case 22:
				readBits(0);
				type22Keys[type22Count] = x;
				type22Values[type22Count] = y;
				type22Count++;
				break;
			case 23:
				readBits(0);
				signX[type23Count] = x;
				signY[type23Count] = y;
				type23Count++;
				break;
			case 24:
				// Three 16-bit reads in a fixed order: row index, then two values. Swapping them
				// would shift every later read.
				int i = readBits(16);
				int scale1 = readBits(16);
				int scale2 = readBits(16);
				// The row comes from the data, not from a count. A repeated index overwrites that
				// row, and an index at or past stopTable.length throws.
				stopTable[i][0] = x;
				stopTable[i][1] = y;
				// The (byte) casts keep only the low 8 bits as a signed value. For example, 200 is
				// stored as -56 and 300 as 44, even though the table holds ints.
				stopTable[i][2] = (byte) scale1;
				stopTable[i][3] = (byte) scale2;
				break;
			case 26:
				// Row index for spawnTable. As in case 24, a repeat overwrites that row, and the
				// row must already have at least 8 slots.
				int i2 = readBits(16);
				// Eight 3-bit reads fill slots 0 to 7 strictly in order. Each one advances the
				// reader, so the assignments cannot be reordered.
				spawnTable[i2][0] = (byte)readBits(3);
				spawnTable[i2][1] = (byte)readBits(3);
				spawnTable[i2][2] = (byte)readBits(3);
				spawnTable[i2][3] = (byte)readBits(3);
				spawnTable[i2][4] = (byte)readBits(3);
				spawnTable[i2][5] = (byte)readBits(3);
				spawnTable[i2][6] = (byte)readBits(3);
				spawnTable[i2][7] = (byte)readBits(3);
				break;
			case 27:
				readBits(0);
				type27Keys[type27Count] = x;
				type27Values[type27Count] = y;
				type27Count++;
				break;
			case 28:
				readBits(0);
				type28Keys[type28Count] = x;
				type28Values[type28Count] = y;
				type28Count++;
				break;
			case 29:
				readBits(0);
				type29Keys[type29Count] = x;
				type29Values[type29Count] = y;
				type29Count++;
				break;
			case 30:
				readBits(0);
				tallX[type30Count] = x;
				tallY[type30Count] = y;
				type30Count++;
				break;
			case 31:
				readBits(0);
				type31Keys[type31Count] = x;
				type31Values[type31Count] = y;
				type31Count++;
				break;
			case 32:
				readBits(0);
				type32Keys[type32Count] = x;
				type32Values[type32Count] = y;
				type32Count++;
				break;
			case 33:
				readBits(0);
				type33Keys[type33Count] = x;
				type33Values[type33Count] = y;
				type33Count++;
				break;
			case 34:
				readBits(0);
				type34Keys[type34Count] = x;
				type34Values[type34Count] = y;
				type34Count++;
				break;
			case 35:
				readBits(0);
				poleX[type35Count] = x;
				poleY[type35Count] = y;
				type35Count++;
				break;
			case 36:
				readBits(0);
				type36Keys[type36Count] = x;
				type36Values[type36Count] = y;
				type36Count++;
				break;
			case 37:
				readBits(0);
				type37Keys[type37Count] = x;
				type37Values[type37Count] = y;
				type37Count++;
				break;
			case 38:
				readBits(0);
				type38Keys[type38Count] = x;
				type38Values[type38Count] = y;
				type38Count++;
				break;
			case 44:
				readBits(0);
				type44Keys[type44Count] = x;
				type44Values[type44Count] = y;
				type44Count++;
				break;
			case 45:
				readBits(0);
				// Type 45 stores its x value in pillarSlots, paired with type45Values.
				pillarSlots[type45Count] = x;
				type45Values[type45Count] = y;
				type45Count++;
				break;
			case 46:
				readBits(0);
				type46Keys[type46Count] = x;
				type46Values[type46Count] = y;
				type46Count++;
				break;
			case 47:
				readBits(0);
				pillarX[type47Count] = x;
				pillarY[type47Count] = y;
				type47Count++;
				break;
			case 48:
				readBits(0);
				mushroomX[type48Count] = x;
				mushroomY[type48Count] = y;
				type48Count++;
				break;
			case 49:
				readBits(0);
				liftX[type49Count] = x;
				liftY[type49Count] = y;
				type49Count++;
				break;
			case 50:
				readBits(0);
				type50Keys[type50Count] = x;
				type50Values[type50Count] = y;
				type50Count++;
				break;
			case 51:
				// Types 51 and 75 keep a single position. Each record overwrites slot 0 and has no
				// count or readBits call, so only the last one survives.
				chainX[0] = x;
				chainY[0] = y;
				break;
			case 52:
				readBits(0);
				doorX[type52Count] = x;
				doorY[type52Count] = y;
				type52Count++;
				break;
			case 53:
				readBits(0);
				bigCloudX[type53Count] = x;
				bigCloudY[type53Count] = y;
				type53Count++;
				break;
			case 54:
				readBits(0);
				type54Keys[type54Count] = x;
				type54Values[type54Count] = y;
				type54Count++;
				break;
			case 55:
				readBits(0);
				ropeX[type55Count] = x;
				ropeY[type55Count] = y;
				type55Count++;
				break;
			case 56:
				readBits(0);
				rockX[type56Count] = x;
				rockY[type56Count] = y;
				type56Count++;
				break;
			case 57:
				readBits(0);
				// Type 57 uses lastCheckpoint as its count, so that field grows by one per type 57
				// record.
				enemyAX[lastCheckpoint] = x;
				enemyAY[lastCheckpoint] = y;
				lastCheckpoint++;
				break;
			case 58:
				readBits(0);
				enemyBX[type58Count] = x;
				enemyBY[type58Count] = y;
				type58Count++;
				break;
			case 59:
				readBits(0);
				enemyCX[type59Count] = x;
				enemyCY[type59Count] = y;
				type59Count++;
				break;
			case 60:
				readBits(0);
				enemyDX[type60Count] = x;
				enemyDY[type60Count] = y;
				type60Count++;
				break;
			case 61:
				readBits(0);
				enemyEX[type61Count] = x;
				enemyEY[type61Count] = y;
				type61Count++;
				break;
			case 62:
				readBits(0);
				enemyFX[type62Count] = x;
				enemyFY[type62Count] = y;
				type62Count++;
				break;
			case 63:
				readBits(0);
				enemyGX[type63Count] = x;
				enemyGY[type63Count] = y;
				type63Count++;
				break;
			case 64:
				readBits(0);
				type64Keys[type64Count] = x;
				type64Values[type64Count] = y;
				type64Count++;
				break;
			case 65:
				readBits(0);
				type65Keys[type65Count] = x;
				type65Values[type65Count] = y;
				type65Count++;
				break;
			case 66:
				readBits(0);
				gateX[type66Count] = x;
				gateY[type66Count] = y;
				type66Count++;
				break;
			case 67:
				readBits(0);
				treeX[type67Count] = x;
				treeY[type67Count] = y;
				type67Count++;
				break;
			case 68:
				readBits(0);
				fenceX[type68Count] = x;
				fenceY[type68Count] = y;
				type68Count++;
				break;
			case 69:
				readBits(0);
				lampX[type69Count] = x;
				lampY[type69Count] = y;
				type69Count++;
				break;
			case 70:
				readBits(0);
				bannerX[type70Count] = x;
				bannerY[type70Count] = y;
				type70Count++;
				break;
			case 71:
				readBits(0);
				type71Keys[type71Count] = x;
				type71Values[type71Count] = y;
				type71Count++;
				break;
			case 72:
				readBits(0);
				type72Keys[type72Count] = x;
				type72Values[type72Count] = y;
				type72Count++;
				break;
			case 73:
				readBits(0);
				type73Keys[type73Count] = x;
				type73Values[type73Count] = y;
				type73Count++;
				break;
			case 74:
				readBits(0);
				type74Keys[type74Count] = x;
				type74Values[type74Count] = y;
				type74Count++;
				break;
			case 75:
				spikeX[0] = x;
				spikeY[0] = y;
				break;
			case 76:
				readBits(0);
				type76Keys[type76Count] = x;
				type76Values[type76Count] = y;
				type76Count++;
				break;
			case 77:
				readBits(0);
				type77Keys[type77Count] = x;
				type77Values[type77Count] = y;
				type77Count++;
				break;
			case 78:
				readBits(0);
				type78Keys[type78Count] = x;
				type78Values[type78Count] = y;
				type78Count++;
				break;
			case 79:
				readBits(0);
				type79Keys[type79Count] = x;
				type79Values[type79Count] = y;
				type79Count++;
				break;
			case 80:
				readBits(0);
				type80Keys[type80Count] = x;
				type80Values[type80Count] = y;
				type80Count++;
				break;
			case 81:
				readBits(0);
				type81Keys[type81Count] = x;
				type81Values[type81Count] = y;
				type81Count++;
				break;
			case 82:
				readBits(0);
				type82Keys[type82Count] = x;
				type82Values[type82Count] = y;
				type82Count++;
				break;
			case 83:
				readBits(0);
				type83Keys[type83Count] = x;
				type83Values[type83Count] = y;
				type83Count++;
				break;
			case 84:
				readBits(0);
				type84Keys[type84Count] = x;
				type84Values[type84Count] = y;
				type84Count++;
				break;
			case 85:
				readBits(0);
				// Type 85 uses lpCount as its count rather than a type85Count.
				type85Keys[lpCount] = x;
				type85Values[lpCount] = y;
				lpCount++;
				break;
			case 86:
				readBits(0);
				busX[type86Count] = x;
				busY[type86Count] = y;
				type86Count++;
				break;
			default:
				// Reached for any unlisted type code, and the whole load fails at that point.
				throw new IllegalStateException("Sorry, expecting either a LocalEntityLandscape or a LocalEntityTeleport");
		}
	}

}
