library ieee;
use ieee.std_logic_1164.all;

entity new_entity is
    port(
        clk : in std_logic
    );
end new_entity;

architecture behavior of new_entity is
begin
end behavior;
