package program;

import unnamed.Config;

public final class GameScreen extends BaseScreen
{
    /**
     * This is static, so the discount-card state is shared by every screen that reads it.
     */
    public static boolean discountCardOwned; // 是否已购买打折卡
    private static String description;

    /** 
     * 生成当前选中道具的说明文字
     * mode 为 1 时显示卖价, 否则显示价格与打折价;
     * mode 为 0, 4, 7 且未购打折卡时附加提示
     */
    private static void buildDescription(Panel pList, int mode) 
    {
        int id;
        // -1 means nothing is selected. The description is cleared so text from the previous
        // selection is not shown.
        if ((id = pList.getSelectedId()) == -1) // 未选中
        {
            description = "";
            return;
        }
        // 该道具数据在 Config.shortIndex 中的起始位置
        int idx = pList.getDataIndex(id, 0);

        String ingreds = "";
        // The type decides what each offset means. For skills (-2 and -1), idx+7 is the 真气 cost;
        // for items it is the price. For skills, idx+5 is a duration; for equipment and type 7 it
        // indexes effectTexts.
        short type = Config.shortIndex[idx + 6];
        switch (type)
        {
        case -2: // 全体技能
            ingreds = String.valueOf("耗真气:");
            ingreds += Config.shortIndex[idx + 7];
            // idx+11 selects the effect kind. Kinds 1 and 2 are buffs with a duration, 3 is
            // poison, 4 is sleep, and 0 is a plain heal or damage. Any other kind leaves only the
            // cost.
            switch (Config.shortIndex[idx + 11])
            {
            case 1:
                ingreds += " 己方全体增强攻击";
                // A duration of zero or less is shown as the default of 2 rounds.
                ingreds += Config.shortIndex[idx + 5] > 0 
                    ? Config.shortIndex[idx + 5] : 2;
                ingreds += "回合";
                break;
                
            case 2:
                ingreds += " 己方全体增强防御";
                ingreds += Config.shortIndex[idx + 5] > 0 
                    ? Config.shortIndex[idx + 5] : 2;
                ingreds += "回合";
                break;
                
            case 3:
                // For the status kinds, sub-kind 1 shows only the status. Sub-kind 2 shows a heal
                // or damage value first, then the status as an extra effect. Any other sub-kind
                // adds nothing.
                switch (Config.shortIndex[idx + 12])
                {
                case 1:
                    ingreds += " 专门技能,使对方全体中毒";
                    ingreds += Config.shortIndex[idx + 5] > 0 
                        ? Config.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += Config.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                    
                case 2:
                    // The sign of the base value chooses between heal and damage. Zero counts as
                    // damage and shows "0%".
                    if (Config.shortIndex[idx] > 0)
                    {
                        ingreds += " 使己方全体加血";
                        // A positive flat amount at idx+9 is written before the percentage. For
                        // example, idx+9 = 50 and idx = 20 gives "加血50+20%".
                        ingreds += Config.shortIndex[idx + 9] > 0 
                            ? Config.shortIndex[idx + 9] + "+" : "";
                        ingreds += Config.shortIndex[idx];
                        ingreds += "%";
                    }
                    else
                    {
                        ingreds += " 使对方全体伤害";
                        ingreds += Config.shortIndex[idx + 9] > 0 
                            ? Config.shortIndex[idx + 9] + "+" : "";
                        // Damage is stored as a negative value and negated for display. For
                        // example, -30 shows as 30%.
                        ingreds += -Config.shortIndex[idx];
                        ingreds += "%";
                    }
                    ingreds += " 附加技能,使对方全体中毒";
                    ingreds += Config.shortIndex[idx + 5] > 0 
                        ? Config.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += Config.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                }
                break;
                
            case 4:
                switch (Config.shortIndex[idx + 12])
                {
                case 1:
                    ingreds += " 专门技能,使对方全体昏睡";
                    ingreds += Config.shortIndex[idx + 5] > 0 
                        ? Config.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += Config.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                    
                case 2:
                    if (Config.shortIndex[idx] > 0)
                    {
                        ingreds += " 使己方全体加血";
                        ingreds += Config.shortIndex[idx + 9] > 0 
                            ? Config.shortIndex[idx + 9] + "+" : "";
                        ingreds += Config.shortIndex[idx];
                        ingreds += "%";
                    }
                    else
                    {
                        ingreds += " 使对方全体伤害";
                        ingreds += Config.shortIndex[idx + 9] > 0 
                            ? Config.shortIndex[idx + 9] + "+" : "";
                        ingreds += -Config.shortIndex[idx];
                        ingreds += "%";
                    }
                    ingreds += " 附加技能,使对方全体昏睡";
                    ingreds += Config.shortIndex[idx + 5] > 0 
                        ? Config.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += Config.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                }
                break;
                
            case 0:
                if (Config.shortIndex[idx] > 0)
                {
                    ingreds += " 使己方全体加血";
                    ingreds += Config.shortIndex[idx + 9] > 0 
                        ? Config.shortIndex[idx + 9] + "+" : "";
                    ingreds += Config.shortIndex[idx];
                    ingreds += "%";
                }
                else
                {
                    ingreds += " 使对方全体伤害";
                    ingreds += Config.shortIndex[idx + 9] > 0 
                        ? Config.shortIndex[idx + 9] + "+" : "";
                    ingreds += -Config.shortIndex[idx];
                    ingreds += "%";
                }
                break;
            }
            break;
            
        case -1: // 单体技能
            ingreds = String.valueOf("耗真气:");
            ingreds += Config.shortIndex[idx + 7];
            switch (Config.shortIndex[idx + 11])
            {
            case 1:
                ingreds += " 己方单体增强攻击";
                ingreds += Config.shortIndex[idx + 5] > 0 
                    ? Config.shortIndex[idx + 5] : 2;
                ingreds += "回合";
                break;
                
            case 2:
                ingreds += " 己方单体增强防御";
                ingreds += Config.shortIndex[idx + 5] > 0 
                    ? Config.shortIndex[idx + 5] : 2;
                ingreds += "回合";
                break;
                
            case 3:
                switch (Config.shortIndex[idx + 12])
                {
                case 1:
                    ingreds += " 专门技能,使对方单体中毒";
                    ingreds += Config.shortIndex[idx + 5] > 0 
                        ? Config.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += Config.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                    
                case 2:
                    if (Config.shortIndex[idx] > 0)
                    {
                        ingreds += " 使己方单体加血";
                        ingreds += Config.shortIndex[idx + 9] > 0 
                            ? Config.shortIndex[idx + 9] + "+" : "";
                        ingreds += Config.shortIndex[idx];
                        ingreds += "%";
                    }
                    else
                    {
                        ingreds += " 使对方单体伤害";
                        ingreds += Config.shortIndex[idx + 9] > 0 
                            ? Config.shortIndex[idx + 9] + "+" : "";
                        ingreds += -Config.shortIndex[idx];
                        ingreds += "%";
                    }
                    ingreds += " 附加技能,使对方单体中毒";
                    ingreds += Config.shortIndex[idx + 5] > 0 
                        ? Config.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += Config.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                }
                break;
                
            case 4:
                switch (Config.shortIndex[idx + 12])
                {
                case 1:
                    ingreds += " 专门技能,使对方单体昏睡";
                    ingreds += Config.shortIndex[idx + 5] > 0 
                        ? 0 + Config.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += Config.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                    
                case 2:
                    if (Config.shortIndex[idx] > 0)
                    {
                        ingreds += " 使己方单体加血";
                        ingreds += Config.shortIndex[idx + 9] > 0 
                            ? Config.shortIndex[idx + 9] + "+" : "";
                        ingreds += Config.shortIndex[idx];
                        ingreds += "%";
                    }
                    else
                    {
                        ingreds += " 使对方单体伤害";
                        ingreds += Config.shortIndex[idx + 9] > 0 
                            ? Config.shortIndex[idx + 9] + "+" : "";
                        ingreds += -Config.shortIndex[idx];
                        ingreds += "%";
                    }
                    ingreds += " 附加技能,使对方单体昏睡";
                    ingreds += Config.shortIndex[idx + 5] > 0 
                        ? Config.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += Config.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                }
                break;
                
            case 0:
                if (Config.shortIndex[idx] > 0)
                {
                    ingreds += " 使己方单体加血";
                    ingreds += Config.shortIndex[idx + 9] > 0 
                        ? Config.shortIndex[idx + 9] + "+" : "";
                    ingreds += Config.shortIndex[idx];
                    ingreds += "%";
                }
                else
                {
                    ingreds += " 使对方单体伤害";
                    ingreds += Config.shortIndex[idx + 9] > 0 
                        ? Config.shortIndex[idx + 9] + "+" : "";
                    ingreds += -Config.shortIndex[idx];
                    ingreds += "%";
                }
                break;
            }
            break;
            
        case 0: // 攻击类装备
            if (mode == 1)
            {
                // Equipment sells for half the price, using a shift on the value promoted to int.
                // For example, a price of 125 sells for 62.
                ingreds = "卖价:" + (Config.shortIndex[idx + 7] >> 1);
            }
            else
            {
                // Prices are shown at 70% with integer division, so a price of 125 shows a
                // discount price of 87. The arithmetic is done in int, so even the largest short
                // multiplied by 7 cannot overflow.
                ingreds = "价格:" + Config.shortIndex[idx + 7] + " 打折价:" 
                      + Config.shortIndex[idx + 7] * 7 / 10;
            }
            ingreds += " 暴击率:+" + Config.shortIndex[idx + 10] 
                + " 暴击:+" + Config.shortIndex[idx + 11] 
                + " 攻击:+" + Config.shortIndex[idx + 2];
            ingreds += ",所需等级:" + Config.shortIndex[idx + 12];
            break;
            
        case 1: // 防御类装备
        case 3:
            if (mode == 1)
            {
                ingreds = "卖价:" + (Config.shortIndex[idx + 7] >> 1);
            }
            else
            {
                ingreds = "价格:" + Config.shortIndex[idx + 7] + " 打折价:" 
                    + Config.shortIndex[idx + 7] * 7 / 10;
            }
            ingreds += " 防御:+" + Config.shortIndex[idx + 3];
            ingreds += ",所需等级:" + Config.shortIndex[idx + 12];
            break;
            
        case 2: // 攻防兼备装备
        case 4:
            if (mode == 1)
            {
                ingreds = "卖价:" + (Config.shortIndex[idx + 7] >> 1);
            }
            else
            {
                ingreds = "价格:" + Config.shortIndex[idx + 7] + " 打折价:" 
                      + Config.shortIndex[idx + 7] * 7 / 10;
            }
            ingreds += " 暴击率:+" + Config.shortIndex[idx + 10] 
                + " 暴击:+" + Config.shortIndex[idx + 11] 
                + " 攻击:+" + Config.shortIndex[idx + 2];
            ingreds += " 防御:+" + Config.shortIndex[idx + 3];
            ingreds += ",所需等级:" + Config.shortIndex[idx + 12];
            break;
            
        case 5: // 恢复类道具
            if (mode == 1)
            {
                // Recovery items sell for one tenth of the price, not half. For example, a price
                // of 125 sells for 12.
                ingreds = "卖价:" + Config.shortIndex[idx + 7] / 10;
            }
            else
            {
                ingreds = "价格:" + Config.shortIndex[idx + 7] 
                    + " 打折价:" + Config.shortIndex[idx + 7] * 7 / 10;
            }
                
            // 非零时为解除异常状态, 零时为恢复血气/真气
            switch (Config.shortIndex[idx + 10])
            {
            case 1:
                ingreds += " 解除人物死亡状态";
                break;
                
            case 2:
                ingreds += " 解除人物中毒状态";
                break;
                
            case 3:
                ingreds += " 解除人物昏睡状态";
                break;
                
            case 0:
                if (Config.shortIndex[idx] > 0)
                {
                    ingreds += " 恢复血气";
                    ingreds += Config.shortIndex[idx + 2] > 0 
                        ? Config.shortIndex[idx + 2] + "+" : "";
                    ingreds += Config.shortIndex[idx];
                    ingreds += "%";
                }
                if (Config.shortIndex[idx + 1] > 0)
                {
                    ingreds += " 恢复真气";
                    ingreds += Config.shortIndex[idx + 3] > 0 
                        ? Config.shortIndex[idx + 3] + "+" : "";
                    ingreds += Config.shortIndex[idx + 1];
                    ingreds += "%";
                }
                break;
            }
            break;
            
        // Type 6 always shows the buy price and discount price, even when mode is 1, so there is
        // never a sell price for it.
        case 6:
            ingreds = "价格:" + Config.shortIndex[idx + 7] 
                + " 打折价:" + Config.shortIndex[idx + 7] * 7 / 10;
            break;
            
        case 7:
            if (mode == 1)
            {
                ingreds = "卖价:" + (Config.shortIndex[idx + 7] >> 1);
            }
            else
            {
                ingreds = "价格:" + Config.shortIndex[idx + 7] 
                    + " 打折价:" + Config.shortIndex[idx + 7] * 7 / 10;
            }
            break;
        // An unknown type leaves the text empty. Because it is not in the equipment set below, the
        // description becomes empty.
        default:break;
        }

        // Only types 0 to 4 and 7 take the extra effect text. All other types use the built text
        // as it is.
        if (type != 0 && type != 1 && type != 2 && type != 3 && type != 4 && type != 7)
        {
            description = ingreds;
        }
        else
        {
            // 附加说明文字, -1 表示没有
            description = Config.shortIndex[idx + 5] == -1 
                ? "" : ingreds + " " + BaseScreen.effectTexts[Config.shortIndex[idx + 5]];
        }
        // The hint is appended after every branch. When idx+5 is -1 for an equipment type, the
        // description is just the hint.
        if ((mode == 0 || mode == 4 || mode == 7) && !discountCardOwned)
        {
            description = String.valueOf(description) + "(未购打折卡)";
        }
    }
}
