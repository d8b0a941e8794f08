// Stand-in for the Bukkit API, which no reachable registry serves: common blocks and items with
// their numeric ids.
package org.bukkit;

/**
 * Lists only some of Bukkit's materials, so getMaterial gives null for many names and ids the real
 * enum knows.
 */
public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), BEDROCK(7), SAND(12),
	GRAVEL(13), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LOG(17), LEAVES(18), GLASS(20),
	LAPIS_BLOCK(22), SANDSTONE(24), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), BRICK(45), TNT(46),
	BOOKSHELF(47), OBSIDIAN(49), TORCH(50), CHEST(54), DIAMOND_BLOCK(57), WORKBENCH(58), FURNACE(61),
	ICE(79), SNOW_BLOCK(80), PUMPKIN(86), NETHERRACK(87), GLOWSTONE(89), APPLE(260), BOW(261),
	ARROW(262), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), STICK(280), STRING(287),
	FEATHER(288), WHEAT(296), FLINT(318), REDSTONE(331), LEATHER(334), PAPER(339), BOOK(340),
	SLIME_BALL(341), INK_SACK(351), BONE(352), ENDER_PEARL(368), BLAZE_ROD(369), EMERALD(388);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
